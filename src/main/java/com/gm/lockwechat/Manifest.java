package com.gm.lockwechat;

/**
 * Holds the custom permission names used by this application.
 */
public final class Manifest {
    
    /**
     * Permission name in the <package>.permission.C2D_MESSAGE form that GCM uses.
     */
    public static final class permission {
        public static final String C2D_MESSAGE ="com.gm.lockwechat.permission.C2D_MESSAGE";
    }
}
