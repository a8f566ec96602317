package au.com.ellaro;

/**
 * Utility class that just has constant values for each tag. These tags are used in the log
 * messages
 */
public class LogTags {

    /**
     * Tags shared by log calls so output can be filtered by the layer that wrote it.
     */
    public static final String SERVICE = "Service";
    public static final String UI = "UI";

}
