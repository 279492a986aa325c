/*
 * Read-only reply model: a code string plus a list of items, each with a title, a link, a picture,
 * a jump flag with its jump link, and share text. BannerPictureAdapter reads the picture and title
 * of each item.
 */
package happy.entity;

import java.util.List;

public class GetOperatingResult {
    private String code;
    private List<DataBean> data;

    public String getCode() { return code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String optitle, oplink, oppic, jumpLink, shareDescription, shareTitle;
        private int isJump;

        public String getOptitle() { return optitle; }
        public String getOplink() { return oplink; }
        public String getOppic() { return oppic; }
        public int getIsJump() { return isJump; }
        public String getJumpLink() { return jumpLink; }
        public String getShareDescription() { return shareDescription; }
        public String getShareTitle() { return shareTitle; }
    }
}
