// Stand-in for the Bukkit API: marks a listener method that hears the event it takes.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {

    EventPriority priority() default EventPriority.NORMAL;

    /** A handler with this set is skipped once an earlier handler cancelled the event. */
    boolean ignoreCancelled() default false;
}
