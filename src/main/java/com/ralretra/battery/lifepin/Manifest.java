/*
 * Holds a permission name string as a constant for code lookups.
 */
package com.ralretra.battery.lifepin;

public final class Manifest {
    public static final class permission{
       public static final String CLEAR_APP_CACHE="android.permission.CLEAR_APP_CACHE";
        
    }
}
