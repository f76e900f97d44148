/*
 * Bundles what a share action needs and is built in code, not parsed: a type code, a title, text,
 * an UMImage and a target link. The constructor fills every field at once, and only getters are
 * offered, though the fields stay public and writable.
 */
package com.dralatia.financing.bean;

import com.umeng.socialize.media.UMImage;

/**
 * 分享内容 (not JSON): type 0 shares an image with text, type 1 shares a link.
 */
public class ShareContentBean {

    public int type;
    public String shareTitle;
    public String shareContent;
    public UMImage shareImage;
    public String targetUrl;

    /**
     * Stores each argument as given, with no check that the fields fit the type. A type 0 instance
     * may still carry a targetUrl, and a type 1 instance may still carry an image.
     */
    public ShareContentBean(int type, String shareTitle, String shareContent, UMImage shareImage, String targetUrl) {
        this.type = type;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareImage = shareImage;
        this.targetUrl = targetUrl;
    }

    public int getType() {
        return type;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public UMImage getShareImage() {
        return shareImage;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    @Override
    public String toString() {
        return "ShareContentBean{" + "type=" + type + ", shareTitle=" + shareTitle + ", shareContent=" + shareContent
                + ", shareImage=" + shareImage + ", targetUrl=" + targetUrl + "}";
    }
}
