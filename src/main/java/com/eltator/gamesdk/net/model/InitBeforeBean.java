/*
 * Parsed init_before reply with three sections: the agreement window, the account-deletion window
 * and a list of per-permission dialogs. Each window has its own winSwitch. No field has an
 * initializer, so a section the reply omits is null and its numbers read 0.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Reply of init_before: agreement, permission and account-deletion settings.
 */
public class InitBeforeBean extends BaseDataV2 {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    /**
     * Any of the three sections may be null if the reply leaves it out.
     */
    public static class DataDTO {
        private UserOnceDetailDTO userOnceDetail;
        private LogOutDetailDTO logoutDetail;
        /**
         * One entry per permission, each pairing a permission name with the dialog shown about it.
         */
        private List<PermissionsDTO> permissions;

        public UserOnceDetailDTO getUserOnceDetail() {
            return userOnceDetail;
        }

        public LogOutDetailDTO getLogoutDetail() {
            return logoutDetail;
        }

        public List<PermissionsDTO> getPermissions() {
            return permissions;
        }

        /**
         * The agreement: winSwitch 1 shows it.
         */
        public static class UserOnceDetailDTO {
            private int winSwitch;
            private String title;
            private String content;
            /**
             * Links to the full user agreement and privacy texts, shown beside the short content.
             */
            private String userAgreementUrl;
            private String privacyUrl;

            public int getWinSwitch() {
                return winSwitch;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getUserAgreementUrl() {
                return userAgreementUrl;
            }

            public String getPrivacyUrl() {
                return privacyUrl;
            }
        }

        /**
         * Account deletion: type 2 asks to confirm, 1 only tells.
         */
        public static class LogOutDetailDTO {
            /**
             * This window's own switch, separate from the agreement's.
             */
            private int winSwitch;
            private String gameTitle;
            private String gameText;
            /**
             * Text for the confirm button of the deletion window.
             */
            private String commitText;
            private int type;

            public int getWinSwitch() {
                return winSwitch;
            }

            public String getGameTitle() {
                return gameTitle;
            }

            public String getGameText() {
                return gameText;
            }

            public String getCommitText() {
                return commitText;
            }

            public int getType() {
                return type;
            }
        }

        /**
         * A permission string paired with its explanatory dialog; dialog is null when the reply
         * gives none.
         */
        public static class PermissionsDTO {
            private String permission;
            private DialogDTO dialog;

            public String getPermission() {
                return permission;
            }

            public DialogDTO getDialog() {
                return dialog;
            }

            public static class DialogDTO {
                /**
                 * Same on/off switch as the other windows, applying only to this permission's
                 * dialog.
                 */
                private int winSwitch;
                private String title;
                private String content;

                public int getWinSwitch() {
                    return winSwitch;
                }

                public String getTitle() {
                    return title;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
