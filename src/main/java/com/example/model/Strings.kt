/*
 * Supplies the game's user-facing text in English and Persian from one in-memory table keyed by
 * string identifiers. Callers pass a key and an AppLanguage. The two-argument get picks one side
 * of the stored pair. The three-argument get runs that same lookup, then replaces "{name}"
 * placeholders with the values it was given. The table never changes after it is built, so the
 * object keeps no state between calls and the calls can come in any order. An unknown key never
 * throws. The key text itself comes back, so a missing entry shows on screen as its raw
 * identifier.
 */
package com.example.model

/**
 * Being a Kotlin object, Strings has one shared instance. Its table is built once, the first time
 * Strings is used, and every lookup after that reuses it. Keys come in two naming styles side by
 * side: underscore forms like "nav_army" and dotted forms like "common.cancel". Callers must pass
 * the exact spelling. Lookup is a plain, case-sensitive string match and does not convert one
 * style into the other.
 */
object Strings {
    /**
     * Each key maps to a Pair whose first element is the English text and whose second is the
     * Persian text. get relies on that order, so swapping the two in a new entry would show each
     * text under the wrong language. If a key appears twice, mapOf keeps the last value, so a
     * repeated key quietly overrides the earlier line without any error. Some values contain
     * placeholders such as "{count}". Only the three-argument get fills them; the two-argument get
     * returns them unchanged. Numbers written into the text, such as the cost in
     * "action_next_match", are fixed separately in each language and are not substituted.
     */
    private val dictionary: Map<String, Pair<String, String>> = mapOf(
        // General UI
        "app_name" to ("Kingdoms Forge" to "قلعه‌های نبرد"),
        "tagline" to ("Base Building & Tactical Strategy" to "ساخت قلمرو و نبرد تاکتیکی"),
        "nav_village" to ("Base" to "پایگاه"),
        "nav_army" to ("Army" to "ارتش"),
        "nav_battle" to ("Attack" to "حمله"),
        "nav_clan" to ("Clan" to "قبیله"),
        "nav_season" to ("Season" to "فصل"),
        "nav_quests" to ("Missions" to "مأموریت‌ها"),
        "nav_shop" to ("Forge Store" to "فروشگاه"),
        
        // HUD & Currency
        "res_gold" to ("Gold" to "طلا"),
        "res_mana" to ("Essence" to "گوهر مانا"),
        "res_crystals" to ("Gems" to "الماس"),
        "res_trophies" to ("Trophies" to "کاپ"),
        "res_builders" to ("Builders" to "سازندگان"),
        
        // Buildings
        "bld_citadel" to ("Citadel" to "دژ مرکزی"),
        "bld_citadel_desc" to ("Core of the kingdom. Unlocks structures and upgrades." to "مرکز قلمرو؛ ارتقای آن ساختمان‌ها و امکانات جدید را آزاد می‌کند."),
        
        "bld_gold_mine" to ("Gold Mine" to "معدن طلا"),
        "bld_gold_mine_desc" to ("Extracts gold from underground veins over time." to "در طول زمان از رگه‌های زیرزمینی طلا استخراج می‌کند."),
        
        "bld_mana_extractor" to ("Essence Well" to "چاه گوهر مانا"),
        "bld_mana_extractor_desc" to ("Pumps volatile magical essence from ley-lines." to "انرژی و گوهر جادویی خالص را از جریان‌های زمین استخراج می‌کند."),
        
        "bld_gold_storage" to ("Gold Vault" to "خزانه طلا"),
        "bld_gold_storage_desc" to ("Safely stores large reserves of kingdom gold." to "ذخایر بزرگ طلای پادشاهی را در برابر غارت محافظت می‌کند."),
        
        "bld_mana_storage" to ("Essence Crucible" to "مخزن گوهر مانا"),
        "bld_mana_storage_desc" to ("Stores vast amounts of volatile essence safely." to "حجم زیادی از گوهر مانا را برای آموزش نیرو و تحقیقات ذخیره می‌کند."),
        
        "bld_barracks" to ("Barracks" to "سربازخانه"),
        "bld_barracks_desc" to ("Trains warriors and mystical combatants." to "سربازان، کمانداران و نیروهای ویژه را آموزش می‌دهد."),
        
        "bld_army_camp" to ("Army Camp" to "اردوگاه ارتش"),
        "bld_army_camp_desc" to ("Holds your ready forces before deployment." to "نیروهای آماده نبرد را برای اعزام نگهداری می‌کند."),
        
        "bld_cannon_tower" to ("Bombard Tower" to "برج توپخانه"),
        "bld_cannon_tower_desc" to ("Fires heavy explosive iron shot at ground targets." to "شلیک گلوله‌های سنگین به نیروهای زمینی متخاصم."),
        
        "bld_archer_tower" to ("Ranger Bastion" to "برج دیده‌بانی"),
        "bld_archer_tower_desc" to ("Fast firing platform targeting ground and air invaders." to "تیراندازی سریع به اهداف زمینی و هوایی."),
        
        "bld_magic_tower" to ("Arcane Spire" to "برج رعد و جادو"),
        "bld_magic_tower_desc" to ("Unleashes chain lightning dealing area damage." to "شلیک صاعقه‌های جادویی با آسیب گسترده به دسته‌های سربازان."),

        "bld_mortar" to ("Mortar" to "خمپاره‌انداز سنگین"),
        "bld_mortar_desc" to ("High-angle ballistic shells causing massive blast shockwaves." to "پرتاب خمپاره‌های سنگین با آسیب منطقه‌ای بزرگ به نیروهای پیاده."),

        "bld_wall" to ("Granite Wall" to "دیوار گرانیتی"),
        "bld_wall_desc" to ("Defensive structure halting enemy advances." to "استحکامات سنگی برای مهار و منحرف کردن مهاجمان."),
        
        "bld_builder_lodge" to ("Builder Lodge" to "کارگاه معماران"),
        "bld_builder_lodge_desc" to ("Houses master builders constructing your kingdom." to "محل اسکان سازندگان ماهر جهت ارتقا و ساخت پایگاه."),
        
        "bld_research_hall" to ("Grand Academy" to "آکادمی تحقیقات"),
        "bld_research_hall_desc" to ("Researches troop proficiencies and combat upgrades." to "تحقیق و ارتقای سطح توانایی و آمار نیروهای جنگی."),
        
        "bld_trap" to ("Spike Trap" to "تله نیزه مخفی"),
        "bld_trap_desc" to ("Springs up when enemies step on it, dealing burst damage." to "تله مخفی که هنگام عبور دشمن فعال شده و ضربه مهلک می‌زند."),
        "bld_spring_trap" to ("Spring Trap" to "تله فنری"),
        "bld_spring_trap_desc" to ("Launches enemy ground troops right off the battlefield." to "نیروهای زمینی دشمن را به هوا پرتاب کرده و فوراً نابود می‌کند."),
        "bld_arcane_bomb" to ("Arcane Bomb" to "بمب جادویی"),
        "bld_arcane_bomb_desc" to ("Hidden explosive rune dealing massive area blast damage." to "مین انفجاری مخفی با آسیب منطقه‌ای سهمگین به پیاده‌نظام."),
        "bld_air_mine" to ("Seeking Air Mine" to "مین ضدهوایی"),
        "bld_air_mine_desc" to ("Homing volatile mine targeting and destroying flying enemies." to "تله پرنده که به سوی اهداف هوایی شلیک شده و آسیب سنگین می‌زند."),
        
        "bld_clan_hall" to ("Clan Embassy" to "سفارت قبیله"),
        "bld_clan_hall_desc" to ("Unlocks alliance joining, reinforcement requests, and clan perks." to "امکان عضویت در اتحاد، تبادل نیروی کمکی و امتیازات قبیله."),
        
        "bld_spell_factory" to ("Spell Forge" to "کارگاه افسون‌ها"),
        "bld_spell_factory_desc" to ("Brews powerful mystical combat spells using Essence." to "با استفاده از گوهر مانا افسون‌های نبرد را آماده می‌کند."),

        "bld_tree" to ("Old Tree" to "درخت کهن"),
        "bld_tree_desc" to ("Blocks building space. Clearing it costs gold and yields gems." to "جای ساخت‌وساز را گرفته است؛ پاک‌سازی آن طلا می‌خواهد و الماس می‌دهد."),
        "bld_rock" to ("Boulder" to "تخته‌سنگ"),
        "bld_rock_desc" to ("Blocks building space. Clearing it costs essence and yields gems." to "جای ساخت‌وساز را گرفته است؛ پاک‌سازی آن گوهر مانا می‌خواهد و الماس می‌دهد."),

        "nav_research" to ("Academy" to "آکادمی"),
        "nav_battle_logs" to ("Replays & Log" to "گزارش نبردها"),

        // Troops
        "troop_vanguard" to ("Iron Vanguard" to "پیشاهنگ آهنین"),
        "troop_vanguard_desc" to ("Armored tank absorbing heavy enemy defensive fire." to "سرباز زره‌پوش با جان بالا که آتش دفاعی دشمن را به خود جذب می‌کند."),
        
        "troop_scout" to ("Scout Ranger" to "تیرانداز چالاک"),
        "troop_scout_desc" to ("High attack speed archer shooting over barriers." to "کماندار چابک با سرعت حمله بالا از راه دور."),
        
        "troop_raider" to ("Shadow Raider" to "غارتگر سایه"),
        "troop_raider_desc" to ("Sprints past defenses, dealing double damage to resource vaults." to "با سرعت بالا به انبارها و معادن منابع هجوم برده و غارت می‌کند."),
        
        "troop_siege" to ("Siege Breaker" to "دژکوب غول‌پیکر"),
        "troop_siege_desc" to ("Massive battering brute targeting defensive towers first." to "غول کوبنده که با اولویت بالا برج‌های دفاعی دشمن را خرد می‌کند."),
        
        "troop_pyro" to ("Mystic Pyromancer" to "جادوگر آتشین"),
        "troop_pyro_desc" to ("Casts explosive fireball bursts damaging grouped enemies." to "شلیک گوی‌های آتشین انفجاری با آسیب شعاعی به سازه‌ها و نیروها."),
        
        "troop_healer" to ("Celestial Fairy" to "پری شفا"),
        "troop_healer_desc" to ("Floats above battlelines, restoring health to injured allies." to "پرواز بر فراز میدان و ترمیم جان نیروهای خودی."),
        
        "troop_halberdier" to ("Royal Halberdier" to "نیزه‌دار سلطنتی"),
        "troop_halberdier_desc" to ("Disciplined melee infantry striking with extended reach." to "پیاده‌نظام ورزیده با نیزه بلند برای مهار سریع خطوط دشمن."),
        "troop_crossbowman" to ("Heavy Crossbowman" to "تیرانداز زوبین‌دار"),
        "troop_crossbowman_desc" to ("Fires armor-piercing bolts at extreme range." to "شلیک تیرهای سنگین و نفوذگر به اهداف زرهی از فاصله دور."),
        "troop_bomb_automaton" to ("Bomb Automaton" to "ربات انتحاری"),
        "troop_bomb_automaton_desc" to ("Mechanical sapper detonating high explosives directly on enemy walls." to "ربات کوکی متحرک با بارود سنگین جهت تخریب آنی دیوارهای بتنی."),
        "troop_clockwork_sentry" to ("Clockwork Sentry" to "دیده‌بان ساعت‌ساز"),
        "troop_clockwork_sentry_desc" to ("Heavy clockwork mechanical platform providing intense suppressing fire." to "سکوی متحرک ساعت‌ساز با شلیک مداوم به استحکامات دفاعی."),
        
        // Heroes
        "hero_valerius" to ("Commander Valerius" to "فرمانده والریوس"),
        "hero_valerius_desc" to ("Unyielding vanguard commander inspiring troops with an impenetrable barrier." to "فرمانده زره‌پوش که با سد محافظتی شکست‌ناپذیر خود سربازان را حمایت می‌کند."),
        
        "hero_lady_lyra" to ("Lady Lyra" to "بانو لیرا"),
        "hero_lady_lyra_desc" to ("Arcane master weaving chain storm lightning across the battlefield." to "استاد جادوی کهن که زنجیره‌ای از صاعقه‌های توفنده را بر سر دشمنان فرود می‌آورد."),
        
        "hero_kaelen" to ("Spellblade Kaelen" to "شوالیه‌سایه کیلن"),
        "hero_kaelen_desc" to ("Swift shadow assassin striking high-priority defense towers from stealth." to "قاتل تیزپا در سایه‌ها که برج‌های دفاعی حساس را با سرعت برق‌آسا از پای درمی‌آورد."),
        
        "hero_brutus" to ("Warmaster Brutus" to "جنگ‌سالار بروتوس"),
        "hero_brutus_desc" to ("Behemoth juggernaut shattering enemy walls and crushing ground targets." to "غول پیکر کوبنده که با گرز آتشین خود استحکامات و دیوارهای دشمن را با خاک یکسان می‌کند."),
        
        "hero_ability" to ("Hero Ability" to "قابلیت ویژه قهرمان"),

        // Buttons
        "action_upgrade" to ("Upgrade" to "ارتقا"),
        "action_move" to ("Move" to "جابجایی"),
        "action_info" to ("Info" to "اطلاعات"),
        "action_collect" to ("Collect" to "برداشت"),
        "action_collect_all" to ("Collect All" to "برداشت همه"),
        "action_speedup" to ("Finish Now" to "تکمیل فوری"),
        "action_train" to ("Train" to "آموزش"),
        "action_attack" to ("Find Match" to "یافتن حریف"),
        "action_next_match" to ("Next (100 Gold)" to "حریف بعدی (۱۰۰ طلا)"),
        "action_deploy" to ("Deploy" to "اعزام"),
        "action_surrender" to ("End Battle" to "پایان نبرد"),
        "action_claim" to ("Claim" to "دریافت پاداش"),
        "action_build_mode" to ("Build Mode" to "حالت ساخت"),
        "action_close" to ("Close" to "بستن"),
        "common.cancel" to ("Cancel" to "انصراف"),
        "hud.builders_busy" to ("All builders are busy" to "همه سازندگان مشغول‌اند"),
        "hud.builders_free" to ("Free builders: {count}" to "سازندگان آزاد: {count}"),
        
        // Battle
        "battle_destruction" to ("Destruction" to "درصد نابودی"),
        "battle_loot_available" to ("Available Loot" to "غنیمت موجود"),
        "battle_stars" to ("Stars" to "ستاره‌ها"),
        "battle_victory" to ("VICTORY!" to "پیروزی باشکوه!"),
        "battle_defeat" to ("DEFEAT" to "شکست در نبرد"),
        "battle_deploy_hint" to ("Tap outside the red barrier to deploy troops" to "برای اعزام نیرو روی ناحیه خاکستری خارج از کادر قرمز ضربه بزنید"),
        
        // Clan
        "clan_title" to ("Alliance & Clan Hub" to "اتحاد و قبیله"),
        "clan_chat" to ("Clan Chat" to "گفتگوی قبیله"),
        "clan_members" to ("Members" to "اعضا"),
        "clan_donate" to ("Request Reinforcements" to "درخواست نیروی کمکی"),
        "clan_send" to ("Send Message" to "ارسال پیام"),
        "clan_join" to ("Join Clan" to "عضویت در قبیله"),
        
        // Season
        "season_title" to ("Season: Age of Embers" to "فصل: عصر شعله‌ها"),
        "season_free" to ("Free Track" to "مسیر رایگان"),
        "season_forge" to ("Forge Master Pass" to "مسیر طلایی نبرد"),
        
        // Missions & settings
        "missions_daily" to ("Daily Quests" to "مأموریت‌های روزانه"),
        "missions_achievements" to ("Achievements" to "دستاوردها"),
        "settings_title" to ("Settings & Controls" to "تنظیمات بازی"),
        "settings_lang" to ("Language / زبان" to "زبان / Language"),
        "settings_sfx" to ("Sound Effects" to "افکت‌های صوتی"),
        "settings_music" to ("Music" to "موسیقی"),
        "settings_vibration" to ("Haptic Feedback" to "لرزش"),
        "settings_server_rule" to ("Server Authoritative Engine Active" to "موتور امنیتی و اعتبارسنجی فعال است"),
        "settings_reset" to ("Reset Game State" to "تنظیم مجدد اطلاعات بازی"),
        
        // Layout Editor
        "edit_base_title" to ("Base Layout Editor" to "ویرایشگر نقشه پایگاه"),
        "edit_confirm" to ("Save Layout" to "ذخیره چیدمان"),
        "edit_cancel" to ("Cancel" to "انصراف"),
        "edit_valid" to ("Valid Position" to "موقعیت مجاز"),
        "edit_invalid" to ("Collision / Out of Bounds!" to "تداخل با ساختمان یا خروج از کادر!"),
        "edit_layouts" to ("Layout Presets" to "نقشه‌های ذخیره‌شده"),
        "layout_slot_village" to ("Home Village" to "پایگاه اصلی"),
        "layout_slot_war" to ("War Fortress" to "دژ جنگی"),
        "layout_slot_farm" to ("Resource Reserve" to "چیدمان حفاظتی"),
        "layout_load" to ("Active" to "فعال‌سازی"),
        "layout_save_current" to ("Save to Slot" to "ذخیره در این بخش"),
        
        // Tutorial
        "tutorial_title" to ("Royal Advisor" to "مشاور سلطنتی"),
        "tutorial_step1" to ("Welcome, My Sovereign! Let us construct an Essence Well or Gold Mine to fuel our realm." to "سرورم، خوش آمدید! بیایید با ساخت یک چاه مانا یا معدن طلا آغاز کنیم."),
        "tutorial_step2" to ("Excellent! Tap 'Collect All' to gather resources produced by your mines." to "بسیار عالی! دکمه 'برداشت همه' را بزنید تا خزانه‌ها پر شوند."),
        "tutorial_step3" to ("Our borders require defenders. Visit the Army Camp and train your vanguard." to "قلمرو به مدافع نیاز دارد. به پادگان بروید و نیروهای خود را آموزش دهید."),
        "tutorial_step4" to ("Enemy outposts spotted! Tap 'Attack', select an opponent, and deploy your forces." to "پایگاه دشمن شناسایی شد! دکمه 'حمله' را بزنید و نیروها را اعزام کنید."),
        "tutorial_step5" to ("Victory brings honor! Select your Citadel and upgrade it to unlock new technologies." to "پیروزی از آن ماست! دژ مرکزی را انتخاب کرده و ارتقا دهید."),
        "tutorial_skip" to ("Skip Tutorial" to "رد کردن آموزش"),
        
        // Spells
        "spell_heal" to ("Healing Mist" to "مه شفا"),
        "spell_fury" to ("Bloodfury" to "خشم سرخ"),
        "spell_lightning" to ("Thunder Wrath" to "خشم رعد"),
        "spell_freeze" to ("Glacial Freeze" to "انجماد یخ"),
        "spell_leap" to ("Leap Rune" to "رون جهش"),
        "spell_quake" to ("Earthquake" to "زمین‌لرزه")
    )
    
    /**
     * Returns the text for key in the requested language. For example, get("nav_army",
     * AppLanguage.ENGLISH) gives "Army", and the same key with AppLanguage.PERSIAN gives the
     * second element of that pair. The three-argument overload calls this method first and
     * substitutes into its result. Any change here to the fallback or to the choice of branch
     * therefore also changes what the overload returns, for every key.
     */
    fun get(key: String, lang: AppLanguage): String {
        // A missing key returns the key string itself rather than null or an exception. For
        // example, get("nav_missing", AppLanguage.ENGLISH) returns "nav_missing". Keys must match
        // exactly, so "common_cancel" misses the "common.cancel" entry and falls back this way.
        // When placeholders are involved, this fallback key still goes through substitution.
        // Nothing changes unless the key itself contains a "{name}" pattern.
        val entry = dictionary[key] ?: return key
        // The when is used as an expression and has no else branch, so it compiles only while its
        // branches cover every AppLanguage case. Adding a language constant breaks compilation
        // here until a branch is added. Every table entry would then also need a third text,
        // because a Pair holds only two.
        return when (lang) {
            // English reads the first element of the pair. For "hud.builders_free" that is "Free
            // builders: {count}". The three-argument get turns this into "Free builders: 3" when
            // it is given mapOf("count" to "3").
            AppLanguage.ENGLISH -> entry.first
            // Persian reads the second element. Placeholder names stay in Latin letters inside the
            // Persian text, as with "{count}" in "hud.builders_free", so the same values map fills
            // both languages. A placeholder that has no entry in values stays in the output as is,
            // braces included. Values are applied in the map's iteration order, so if one value
            // itself contains "{other}", a later entry named other can rewrite it.
            AppLanguage.PERSIAN -> entry.second
        }
    }

    // Looks up a key as get does, then puts each value in place of its "{name}" placeholder.
    fun get(key: String, lang: AppLanguage, values: Map<String, String>): String =
        values.entries.fold(get(key, lang)) { text, (name, value) -> text.replace("{$name}", value) }
}
