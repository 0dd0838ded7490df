// Stand-in for AppUpdate (com.azhon:appupdate), which no registry here serves.
// Written from the app's callers (SplashActivity): only the members they use.
package com.azhon.appupdate.config;

/** How the update dialog looks and behaves; read by DownloadManager. */
public class UpdateConfiguration {

    private boolean enableLog = true;
    private boolean jumpInstallPage = true;
    private int dialogImage = -1;
    private int dialogButtonColor = -1;
    private int dialogButtonTextColor = 0; // 0 (transparent) = unset: -1 is Color.WHITE
    private boolean showNotification = true;
    private boolean forcedUpgrade = false;

    public UpdateConfiguration setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    /** Open the installer as soon as the download finishes. */
    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public boolean isJumpInstallPage() {
        return jumpInstallPage;
    }

    /** Drawable shown at the top of the dialog. */
    public UpdateConfiguration setDialogImage(int dialogImage) {
        this.dialogImage = dialogImage;
        return this;
    }

    public int getDialogImage() {
        return dialogImage;
    }

    public UpdateConfiguration setDialogButtonColor(int dialogButtonColor) {
        this.dialogButtonColor = dialogButtonColor;
        return this;
    }

    public int getDialogButtonColor() {
        return dialogButtonColor;
    }

    public UpdateConfiguration setDialogButtonTextColor(int dialogButtonTextColor) {
        this.dialogButtonTextColor = dialogButtonTextColor;
        return this;
    }

    public int getDialogButtonTextColor() {
        return dialogButtonTextColor;
    }

    /** Post a notification (tap to install) when the download finishes. */
    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    /** The dialog cannot be cancelled and stays open. */
    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }
}
