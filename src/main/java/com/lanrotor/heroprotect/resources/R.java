package com.lanrotor.heroprotect.resources;

public final class R {
  private R() {}

  /** The drawable resources. */
  public static final class drawable {
    private drawable() {}

    public static final int app_icon = 0x7f040000;

    public static final int notify_icon_small = 0x7f040022;
    public static final int pushicon = 0x7f040024;
  }

  /** The string resources. */
  public static final class string {
    private string() {}

    public static final int app_name = 0x7f090000;
  }

  /** The xml resources. */
  public static final class xml {
    private xml() {}

    public static final int network_security_config = 0x7f0c0000;
  }
}
