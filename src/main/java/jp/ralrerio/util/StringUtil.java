/*
 * Strips leading and trailing characters matched by a regex, and hashes strings to lowercase hex
 * MD5.
 */
package jp.ralrerio.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil
{
    private StringUtil(){}

    public static String trim(String str)
    {
        // The class covers space, ideographic space, tab, newline, carriage return, NUL and
        // vertical whitespace, so an ideographic space before ab and a tab after it both go.
        return trim(str, "[ \u3000\\t\\n\\r\\00\\v]");
    }

    public static String trim(String str, String charList)
    {
        str = removeSuffix(str, charList);
        str = removePrefix(str, charList);
        return str;
    }

    public static String removePrefix(String str, String charlist)
    {
        // charlist is a regex, not a literal set, so characters such as a dot or bracket must be
        // escaped by the caller.
        return str.replaceAll(String.format("^(%s)*", charlist), "");
    }

    public static String removeSuffix(String str, String charlist)
    {
        return str.replaceAll(String.format("(%s)*$", charlist), "");
    }

    /**
     * Returns MD5 message digest
     *
     * @return an MD5 message digest, otherwise null
     */
    private static MessageDigest getMD5Instance()
    {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch(NoSuchAlgorithmException e) {
            Log.stackTrace(e);
        }
        return md;
    }

    public static String md5Hashing(String originStr)
    {
        MessageDigest md5 = getMD5Instance();
        // getBytes uses the default charset, so the hash of non-ASCII text depends on it.
        md5.update(originStr.getBytes());
        return toHexString(md5.digest());
    }

    //バイト型配列から16進数の文字列へ変換
    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking turns negative bytes positive, so -1 becomes 255 and "ff"; one-digit results
            // get a leading zero, so 10 becomes "0a".
            int n = b & 0xff;
            String s = Integer.toHexString(n);
            if (s.length() == 1) {
                sb.append("0");
            }
            sb.append(s);
        }
        return sb.toString();
    }



}
