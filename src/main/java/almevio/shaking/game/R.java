package almevio.shaking.game;

public final class R {

    public static final class string {
        public static int app_name            = 0x7f0a0001;
        public static int tagline             = 0x7f0a0096;

        public static int nav_village         = 0x7f0a0082;
        public static int nav_army            = 0x7f0a007b;
        public static int nav_pass            = 0x7f0a007f;
        public static int nav_battle          = 0x7f0a007c;
        public static int nav_clan            = 0x7f0a007d;

        public static int res_trophies        = 0x7f0a008b;
        public static int res_gold            = 0x7f0a0089;
        public static int res_clan_marks      = 0x7f0a0087;

        public static int troop_vanguard       = 0x7f0a00a4;
        public static int troop_vanguard_desc  = 0x7f0a00a5;
        public static int troop_raider         = 0x7f0a009e;
        public static int troop_raider_desc    = 0x7f0a009f;
        public static int troop_healer         = 0x7f0a009a;
        public static int troop_healer_desc    = 0x7f0a009b;
        public static int troop_scout          = 0x7f0a00a0;
        public static int troop_scout_desc     = 0x7f0a00a1;
        public static int troop_siege          = 0x7f0a00a2;
        public static int troop_siege_desc     = 0x7f0a00a3;
        public static int troop_pyro            = 0x7f0a009c;
        public static int troop_pyro_desc       = 0x7f0a009d;
        public static int hero_valerius         = 0x7f0a003f;
        public static int hero_ability_warcry   = 0x7f0a003e;
        public static int spell_heal            = 0x7f0a008e;
        public static int spell_fury            = 0x7f0a008d;
        public static int spell_lightning       = 0x7f0a008f;
        public static int res_mana              = 0x7f0a008a;
        public static int bld_barracks          = 0x7f0a0004;
        public static int bld_barracks_desc     = 0x7f0a0005;
        public static int bld_training_camp     = 0x7f0a001c;
        public static int bld_training_camp_desc = 0x7f0a001d;
        public static int bld_wall              = 0x7f0a001e;
        public static int bld_wall_desc         = 0x7f0a001f;
        public static int bld_archer_tower      = 0x7f0a0002;
        public static int bld_archer_tower_desc = 0x7f0a0003;
        public static int bld_cannon_tower      = 0x7f0a0008;
        public static int bld_cannon_tower_desc = 0x7f0a0009;
        public static int bld_mortar            = 0x7f0a0018;
        public static int bld_mortar_desc       = 0x7f0a0019;
        public static int bld_gold_mine         = 0x7f0a000e;
        public static int bld_gold_mine_desc    = 0x7f0a000f;
        public static int bld_gold_storage      = 0x7f0a0010;
        public static int bld_gold_storage_desc = 0x7f0a0011;
        public static int bld_magic_tower       = 0x7f0a0012;
        public static int bld_magic_tower_desc  = 0x7f0a0013;
        public static int bld_mana_extractor    = 0x7f0a0014;
        public static int bld_mana_extractor_desc = 0x7f0a0015;
        public static int bld_mana_storage      = 0x7f0a0016;
        public static int bld_mana_storage_desc = 0x7f0a0017;
        public static int bld_clan_hall         = 0x7f0a000c;
        public static int bld_clan_hall_desc    = 0x7f0a000d;
        public static int bld_citadel           = 0x7f0a000a;
        public static int bld_citadel_desc      = 0x7f0a000b;
        public static int bld_builder_lodge     = 0x7f0a0006;
        public static int bld_builder_lodge_desc = 0x7f0a0007;
        public static int bld_research_hall     = 0x7f0a001a;
        public static int bld_research_hall_desc = 0x7f0a001b;

        public static int nav_shop            = 0x7f0a0081;
        public static int nav_missions        = 0x7f0a007e;
        public static int nav_settings        = 0x7f0a0080;

        public static int res_crystals        = 0x7f0a0088;

        private string() {}
    }

    public static final class mipmap {
        public static int ic_launcher         = 0x7f080000;
        public static int ic_launcher_round   = 0x7f080002;
        public static int ic_launcher_512     = 0x7f080001;

        private mipmap() {}
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 0x7f04001d;
        public static int ic_launcher_background = 0x7f04001c;

        private drawable() {}
    }

    public static final class xml {
        public static int data_extraction_rules = 0x7f0d0001;
        public static int backup_rules          = 0x7f0d0000;

        private xml() {}
    }

    public static final class color {
        public static int black        = 0x7f020002;
        public static int white        = 0x7f020019;
        public static int purple_200   = 0x7f020012;
        public static int purple_500   = 0x7f020013;
        public static int purple_700   = 0x7f020014;
        public static int teal_200     = 0x7f020015;
        public static int teal_700     = 0x7f020016;

        private color() {}
    }

    public static final class style {
        public static int Theme_MyApplication = 0x7f0b000a;

        private style() {}
    }

    private R() {}
}
