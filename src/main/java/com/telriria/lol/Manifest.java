package com.telriria.lol;

public final class Manifest {
    /**
     * These names must match the permissions declared in the manifest, or the matching checks and
     * broadcasts fail.
     */
    public static final class permission {
        /** Permission to access the Download Manager.
         */
        public static final String ACCESS_DOWNLOAD_MANAGER="com.jallemex.permission.ACCESS_DOWNLOAD_MANAGER";
        /** Permission to access the Download Manager Advanced Methods
         */
        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED="com.jallemex.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        /** Permission to broadcast intents after a download is completed
         */
        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS="com.jallemex.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    }
}
