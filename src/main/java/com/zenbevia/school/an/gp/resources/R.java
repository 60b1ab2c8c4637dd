package com.zenbevia.school.an.gp.resources;

public final class R {
  private R() {}

  public static final class xml {
    private xml() {}

    public static final int backup_rule = 2132082689;
    public static final int file_paths = 2132082690;
    public static final int mtg_provider_paths = 2132082691;
    public static final int network_security_config = 2132082692;
  }

  public static final class style {
    private style() {}

    public static final int BaseUnityTheme = 2131951779;
    public static final int UnityThemeSelector = 2131951960;
    public static final int UnityThemeSelector_Translucent = 2131951961;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131886114;
    public static final int facebook_app_id = 2131886212;
    public static final int facebook_client_token = 2131886213;
    public static final int game_view_content_description = 2131886220;
  }

  public static final class layout {
    private layout() {}

    public static final int dlg_dislike_custom = 2131558437;
  }

  public static final class id {
    private id() {}

    public static final int lv_dislike_custom = 2131362002;
    public static final int unitySurfaceView = 2131362510;
  }
}
