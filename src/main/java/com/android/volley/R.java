package com.android.volley;

/** Auto-generated resource identifiers. */
public final class R {

  public static final class attr {
    public static final int animate_changes = 0x7f01000d;
    /** Incoming animation */
    public static final int in_animation = 0x7f01000e;
    /** Outgoing animation */
    public static final int out_animation = 0x7f01000f;
    public static final int default_image = 0x7f01000b;
    public static final int error_image = 0x7f01000c;
  }

  public static final class styleable {
    public static final int AnimateImageView_animate_changes = 0;

    public static final int AnimateImageView_in_animation = 1;

    public static final int AnimateImageView_out_animation = 2;

    /** Attributes that can be used with a AnimateImageView. */
    public static final int[] AnimateImageView = {
            0x7f01000d, 0x7f01000e, 0x7f01000f };
    public static final int NetworkImageView_default_image = 0;

    public static final int NetworkImageView_error_image = 1;

    /** Attributes that can be used with a NetworkImageView. */
    public static final int[] NetworkImageView = {
            0x7f01000b, 0x7f01000c };
  }

  public static final class string {
    public static final int no_network_connection_toast = 0x7f070001;
    public static final int generic_error = 0x7f070003;
    public static final int generic_server_down = 0x7f070002;
    public static final int no_internet = 0x7f070004;
  }

  public static final class drawable {
    public static final int ic_launcher = 0x7f02000d;
  }

  public static final class color {
    public static final int solid_black = 0x7f090004;

    public static final int photo_crop_dim_color = 0x7f090005;

    public static final int photo_crop_highlight_color = 0x7f090006;
  }

  public static final class dimen {
    public static final int photo_preview_size = 0x7f0a0005;

    public static final int photo_crop_stroke_width = 0x7f0a0004;

    public static final int photo_crop_width = 0x7f0a0003;
  }

  public static final class style {
    public static final int AppBaseTheme = 0x7f080000;

    public static final int AppTheme = 0x7f080001;
  }
}
