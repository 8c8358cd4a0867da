/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.form;

import kd.bos.form.control.Control;

public interface IFormView {
    <T extends Control> T getControl(String key);

    IFormView getParentView();

    <T> T getService(Class<T> type);

    void setVisible(Boolean visible, String... keys);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void close();
}
