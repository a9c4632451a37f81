package com.dorrobex.alivclivepusher;

public final class R {
    public static final class color {
        public static final int black = 2131427346;
        public static final int light_black = 2131427464;
        public static final int light_green = 2131427465;
        public static final int light_red = 2131427466;
    }
    public static final class drawable {
        public static final int background_oval = 2130837600;
        public static final int background_rect = 2130837601;
        public static final int shape_oval_black = 2130837972;
        public static final int shape_rect_black = 2130837973;
    }
    public static final class id {
        public static final int audio_bitrate = 2131493551;
        public static final int audio_fps = 2131493549;
        public static final int back = 2131493173;
        public static final int big_window_layout = 2131493171;
        public static final int clear = 2131493545;
        public static final int close = 2131493172;
        public static final int close_relative = 2131493544;
        public static final int cpu_change = 2131493178;
        public static final int current_cpu = 2131493177;
        public static final int current_mem = 2131493179;
        public static final int data_list = 2131493182;
        public static final int diagram_list = 2131493183;
        public static final int log_check = 2131493181;
        public static final int mem_change = 2131493180;
        public static final int opera_button = 2131493176;
        public static final int preview_button = 2131493174;
        public static final int pts = 2131493547;
        public static final int push_button = 2131493175;
        public static final int push_chart_log = 2131493543;
        public static final int push_status_log = 2131493552;
        public static final int small_window_layout = 2131493184;
        public static final int stop = 2131493546;
        public static final int text = 2131492875;
        public static final int video_bitrate = 2131493550;
        public static final int video_fps = 2131493548;
    }
    public static final class layout {
        public static final int debug_view_big = 2130968623;
        public static final int debug_view_small = 2130968624;
        public static final int push_chart_log = 2130968735;
        public static final int push_status_log = 2130968736;
    }
    public static final class string {
        public static final int aliv_err_download_invalid_save_path = 2131165205;
        public static final int alivc_download_mode_changed = 2131165206;
        public static final int alivc_err_auth_expried = 2131165207;
        public static final int alivc_err_data_error = 2131165208;
        public static final int alivc_err_decode_failed = 2131165209;
        public static final int alivc_err_download_already_added = 2131165210;
        public static final int alivc_err_download_get_key = 2131165211;
        public static final int alivc_err_download_invalid_inputfile = 2131165212;
        public static final int alivc_err_download_invalid_url = 2131165213;
        public static final int alivc_err_download_network_timeout = 2131165214;
        public static final int alivc_err_download_no_encrypt_file = 2131165215;
        public static final int alivc_err_download_no_match = 2131165216;
        public static final int alivc_err_download_no_network = 2131165217;
        public static final int alivc_err_download_no_permission = 2131165218;
        public static final int alivc_err_download_no_space = 2131165219;
        public static final int alivc_err_download_request_mts_serveer_error = 2131165220;
        public static final int alivc_err_download_request_saas_server_error = 2131165221;
        public static final int alivc_err_download_server_invalid_param = 2131165222;
        public static final int alivc_err_function_denied = 2131165223;
        public static final int alivc_err_illegalstatus = 2131165224;
        public static final int alivc_err_invalid_inutfile = 2131165225;
        public static final int alivc_err_invalid_param = 2131165226;
        public static final int alivc_err_loading_failed = 2131165227;
        public static final int alivc_err_loading_timeout = 2131165228;
        public static final int alivc_err_media_abort = 2131165229;
        public static final int alivc_err_media_unsopproted = 2131165230;
        public static final int alivc_err_no_inputfile = 2131165231;
        public static final int alivc_err_no_memory = 2131165232;
        public static final int alivc_err_no_network = 2131165233;
        public static final int alivc_err_no_storage_permission = 2131165234;
        public static final int alivc_err_no_support_codec = 2131165235;
        public static final int alivc_err_no_view = 2131165236;
        public static final int alivc_err_play_failed = 2131165237;
        public static final int alivc_err_playauth_parse_failed = 2131165238;
        public static final int alivc_err_read_data_failed = 2131165239;
        public static final int alivc_err_read_metadata_failed = 2131165240;
        public static final int alivc_err_request_data_error = 2131165241;
        public static final int alivc_err_request_error = 2131165242;
        public static final int alivc_err_request_mts_server_error = 2131165243;
        public static final int alivc_err_request_saas_server_error = 2131165244;
        public static final int alivc_err_server_invalid_param = 2131165245;
        public static final int alivc_err_unkown = 2131165246;
        public static final int alivc_err_vencrypted_video_unsuported = 2131165247;
        public static final int alivc_err_video_format_unsupported = 2131165248;
        public static final int alivc_success = 2131165249;
        public static final int app_name = 2131165312;
        public static final int debug_aspd = 2131165394;
        public static final int debug_audiouploadlatest = 2131165395;
        public static final int debug_basic_data = 2131165396;
        public static final int debug_bitrate_control = 2131165397;
        public static final int debug_buffersizelatest = 2131165398;
        public static final int debug_cpu = 2131165399;
        public static final int debug_drop_audioupload = 2131165400;
        public static final int debug_drop_packet = 2131165401;
        public static final int debug_drop_videoupload = 2131165402;
        public static final int debug_fps = 2131165403;
        public static final int debug_fps_videocapture = 2131165404;
        public static final int debug_fps_videoencode = 2131165405;
        public static final int debug_fps_videorender = 2131165406;
        public static final int debug_fps_videoupload = 2131165407;
        public static final int debug_function_text = 2131165408;
        public static final int debug_mem = 2131165409;
        public static final int debug_queue_audioencode = 2131165410;
        public static final int debug_queue_audioupload = 2131165411;
        public static final int debug_queue_buffer = 2131165412;
        public static final int debug_queue_videoencode = 2131165413;
        public static final int debug_queue_videorender = 2131165414;
        public static final int debug_queue_videoupload = 2131165415;
        public static final int debug_res = 2131165416;
        public static final int debug_sendtimelatest = 2131165417;
        public static final int debug_spd = 2131165418;
        public static final int debug_system_data = 2131165419;
        public static final int debug_url = 2131165420;
        public static final int debug_videouploadlatest = 2131165421;
        public static final int debug_vspd = 2131165422;
    }
}
