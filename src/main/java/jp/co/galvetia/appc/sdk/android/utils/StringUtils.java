/*
 * Static display helpers with no shared state: truncating text to a byte budget, cutting a rating
 * string to three characters, picking one of four icon names from a score, and padding text to a
 * fixed width.
 */
package jp.co.galvetia.appc.sdk.android.utils;

public class StringUtils
{
    /**
     * バイト数を元にした文字列カット
     * @param maxByteLength int 最大バイト数
     * @param target 対象文字列
     * @param appendStr cutされたときに結合する文字列
     * @return 処理後の文字列
     */
    public static String cutString(int maxByteLength, String target,
            String appendStr) {

        // Printable ASCII (0x20–0x7E) counts as one byte and every other char counts as two, after
        // newlines are stripped. For example, maxByteLength 3 with "abあ" gives a=1, b=2, あ=4; the
        // total passes 3, so the result is "ab" plus appendStr.
        StringBuffer ret = new StringBuffer("");
        if (target != null) {
            String s = target.replaceAll("\n", "");
            for (int i = 0, byte_count = 0; i < s.length(); i++) {
                int tmp = s.charAt(i);
                if (tmp >= 0x20 && tmp <= 0x7e) { // 半角文字
                    byte_count++;
                } else {
                    byte_count += 2;
                }
                // The char that crosses the limit is dropped. appendStr is added without counting
                // its bytes, so the result can be longer than maxByteLength.
                if (byte_count > maxByteLength) {
                    if (appendStr != null) {
                        ret.append(appendStr);
                    }
                    break;
                } else {
                    ret.append((char)tmp);
                }
            }
        }
        return ret.toString();
    }

    /**
     * 小数第一位までを数値評価用文字列に変換
     * @param score Home画面上に表示されるおすすめアプリの評価値文字列
     * @return 変換後の文字列
     */
    public static String convertForRatingStar(String score) {

        String stars = "0";
        if(score != null){
            // Keeps the first three characters, so "4.56" becomes "4.5". A score shorter than
            // three characters throws StringIndexOutOfBoundsException.
            stars = score.substring(0, 3);
        }
        return stars;
    }

    /**
     * ホットランキングのスコアからホットアイコン名を返す
     */
    public static String convertHotIcon(int score) {

        String _icon_name = "hot_non";

        // Thresholds are tested from highest to lowest, so each score lands in exactly one band.
        // For example, 1800 gives "hot_m", and anything below 500 keeps "hot_non".
        if ( score >= 2500){
            _icon_name = "hot_h";
        }
        else if (score >= 1500){
            _icon_name = "hot_m";
        }
        else if (score >= 500){
            _icon_name = "hot_l";
        }

        return _icon_name;
    }

    /**
     * ライン表示をそろえるための文字列フォーマット処理
     * @param source ソースになる文字列
     * @param max_length 文字列の文字数上限
     * @param padChar 結合する文字列
     * @return 処理後の文字列
     */
    public static String padding(String source, int max_length,
            String padChar) {

        StringBuffer retBuf = new StringBuffer("");
        if (source == null) {
            source = new String("");
        }
        int sourceLength = source.length();

        // Only a source that fits is padded: padChar is appended max_length times, then the result
        // is cut to max_length chars. For example, "ab", 5, "-" gives "ab---". A longer source
        // comes back unchanged, not truncated.
        if (sourceLength <= max_length) {
            retBuf.append(source);
            for (int i = 0; i < max_length; i++) {
                retBuf.append(padChar);
            }
            source = retBuf.substring(0, max_length);
        }
        return source;
    }
}
