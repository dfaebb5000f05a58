package de.bradedor.vogelquiz_free;

class R{
    class drawable{
        public static final int b_amsel_m=0x7f060055;
        public static final int b_bachstelze_m=0x7f060057;
        public static final int b_bekassine_m=0x7f060059;
        public static final int b_blaesshuhn_m=0x7f06005b;
        public static final int b_blaumeise_m=0x7f06005d;
        public static final int b_buchfink_m=0x7f06005f;
        public static final int b_buntspecht_m=0x7f060061;
        public static final int b_eichelhaeher_m=0x7f060063;
        public static final int b_eisvogel_m=0x7f060065;
        public static final int b_elster_m=0x7f060067;
        public static final int b_girlitz_m=0x7f060069;
        public static final int b_goldammer_m=0x7f06006b;
        public static final int b_graureiher_m=0x7f06006d;
        public static final int b_grosser_brachvogel_m=0x7f06006f;
        public static final int b_gruenfink_m=0x7f060071;
        public static final int b_gruenspecht_m=0x7f060073;
        public static final int b_hausrotschwanz_m=0x7f060075;
        public static final int b_haussperling_m=0x7f060077;
        public static final int b_hoeckerschwan_m=0x7f060079;
        public static final int b_icon_question_m=0x7f06007d;
        public static final int b_kiebitz_m=0x7f060080;
        public static final int b_kleiber_m=0x7f060082;
        public static final int b_kohlmeise_m=0x7f060084;
        public static final int b_kuckuck_m=0x7f060086;
        public static final int b_lachmoewe_m=0x7f060088;
        public static final int b_maeusebussard_m=0x7f06008a;
        public static final int b_mehlschwalbe_m=0x7f06008c;
        public static final int b_nachtigall_m=0x7f06008e;
        public static final int b_rabenkraehe_m=0x7f060090;
        public static final int b_rotkehlchen_m=0x7f060092;
        public static final int b_silberreiher_m=0x7f060094;
        public static final int b_singdrossel_m=0x7f060096;
        public static final int b_star_m=0x7f060098;
        public static final int b_stieglitz_m=0x7f06009a;
        public static final int b_stockente_m=0x7f06009c;
        public static final int b_tannenmeise_m=0x7f06009e;
        public static final int b_turteltaube_m=0x7f0600a0;
        public static final int b_wacholderdrossel_m=0x7f0600a2;
        public static final int b_weissstorch_m=0x7f0600a4;
        public static final int b_zaunkoenig_m=0x7f0600a6;
        public static final int b_zilpzalp_m=0x7f0600a8;
        public static final int icon_main_listen=0x7f0600e6;
    }
}
