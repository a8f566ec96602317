package au.com.ellaro.reedgiftfairs;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the permission name this app declares for receiving push messages, kept as a
     * compile-time constant.
     */
    public static final class permission {
		public static final String C2D_MESSAGE="com.example.gcm.permission.C2D_MESSAGE";
    }
}
