/*
 * Contract for objects that expose and replace their SdkContext.
 */
package analytics.context;

public interface SessionOwner {
    SdkContext getSdkContext();

    void setSdkContext(SdkContext sdkContext);

}
