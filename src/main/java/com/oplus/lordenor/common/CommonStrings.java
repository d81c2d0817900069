/*
 * Holds the string ids of a statement dialog (its title, message, agree and disagree labels) and
 * of a guide (a message format with its first and second argument strings, a go-to-settings label
 * and a cancel label).
 */
package com.oplus.lordenor.common;

import com.oplus.lordenor.R;

public abstract class CommonStrings {
    public static int statementTitle = R.string.common_statement_title;
    public static int statementMessage = R.string.common_statement_message;
    public static int statementAgree = R.string.common_statement_agree;
    public static int statementDisagree = R.string.common_statement_disagree;
    public static int guideMessageFormat = R.string.common_guide_message_format;
    public static int guideMessageFirstArg = R.string.common_guide_message_first_arg;
    public static int guideMessageSecondArg = R.string.common_guide_message_second_arg;
    public static int guideGoSettings = R.string.common_guide_go_settings;
    public static int guideCancel = R.string.common_guide_cancel;
}
