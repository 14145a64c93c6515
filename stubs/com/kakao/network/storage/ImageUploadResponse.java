// Stand-in for the Kakao SDK's answer to an image upload (the SDK is not served
// here): getOriginal().getUrl() gives the uploaded image's URL.
package com.kakao.network.storage;

public class ImageUploadResponse {
  private final ImageInfo original;

  public ImageUploadResponse(String url) {
    original = new ImageInfo(url);
  }

  public ImageInfo getOriginal() {
    return original;
  }

  public static class ImageInfo {
    private final String url;

    ImageInfo(String url) {
      this.url = url;
    }

    public String getUrl() {
      return url;
    }
  }
}
