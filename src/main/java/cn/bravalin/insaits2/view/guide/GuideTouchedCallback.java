/*
 * Notifies the owner that the guide view was touched.
 */
package cn.bravalin.insaits2.view.guide;

public interface GuideTouchedCallback {
    void onGuideTouched();
}
