/*
 * Response carrying one WeChatViewIdInfo with four string ids related to red packets: get, close,
 * get log and money. isSuccess needs the base check and a non-null info.
 */
package com.zenvora.zhuanba.model;

public class WeChatViewIdBean extends BaseBean{

    private static final long serialVersionUID = 5492659880798050742L;

    /**
     * info starts as an empty WeChatViewIdInfo, not null, so the null check in isSuccess fails
     * only after an explicit setInfo(null); an unfilled bean still returns four null ids.
     */
    private WeChatViewIdInfo info = new WeChatViewIdInfo();

    public WeChatViewIdInfo getInfo() {
        return info;
    }

    public void setInfo(WeChatViewIdInfo info) {
        this.info = info;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && (info != null);
    }

    /**
     * All four ids are plain strings, null until set, and nothing here checks them.
     */
    public static class WeChatViewIdInfo extends BaseInfo {
        private static final long serialVersionUID = -6160680032744104796L;

        private String  get_red_packet_id;
        private String  close_red_packet_id;
        private String  get_red_packet_log_id;
        private String  red_packet_money_id;

        public String getGet_red_packet_id() {
            return get_red_packet_id;
        }

        public void setGet_red_packet_id(String get_red_packet_id) {
            this.get_red_packet_id = get_red_packet_id;
        }

        public String getClose_red_packet_id() {
            return close_red_packet_id;
        }

        public void setClose_red_packet_id(String close_red_packet_id) {
            this.close_red_packet_id = close_red_packet_id;
        }

        public String getGet_red_packet_log_id() {
            return get_red_packet_log_id;
        }

        public void setGet_red_packet_log_id(String get_red_packet_log_id) {
            this.get_red_packet_log_id = get_red_packet_log_id;
        }

        public String getRed_packet_money_id() {
            return red_packet_money_id;
        }

        public void setRed_packet_money_id(String red_packet_money_id) {
            this.red_packet_money_id = red_packet_money_id;
        }
    }

}
