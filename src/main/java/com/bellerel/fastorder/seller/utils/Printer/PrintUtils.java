/*
 * Produces the bytes and text layout for a 32-column receipt printer. ESC/POS command arrays are
 * written as they are, and text is encoded as GBK. The column helpers pad with spaces by GBK byte
 * width, so a Chinese character counts as 2 columns and an ASCII character as 1. Each write is
 * flushed at once, so commands and text reach the stream in call order.
 */
package com.bellerel.fastorder.seller.utils.Printer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 58mm 蓝牙小票机的 ESC/POS 指令和排版（每行32个字节，GBK编码）
 */
public class PrintUtils {

    /**
     * Columns per printed line, counted in GBK bytes.
     */
    private static final int LINE_BYTE_SIZE = 32;
    /** 三列排版时左列的宽度 */
    private static final int LEFT_LENGTH = 16;
    private static final Charset GBK = Charset.forName("GBK");

    public static final byte[] RESET = {0x1b, 0x40};
    public static final byte[] LINE_SPACING_DEFAULT = {0x1b, 0x32};
    public static final byte[] ALIGN_LEFT = {0x1b, 0x61, 0x00};
    public static final byte[] ALIGN_CENTER = {0x1b, 0x61, 0x01};
    public static final byte[] ALIGN_RIGHT = {0x1b, 0x61, 0x02};
    public static final byte[] BOLD = {0x1b, 0x45, 0x01};
    public static final byte[] BOLD_CANCEL = {0x1b, 0x45, 0x00};
    public static final byte[] NORMAL = {0x1d, 0x21, 0x00};
    public static final byte[] DOUBLE_HEIGHT = {0x1d, 0x21, 0x01};
    public static final byte[] DOUBLE_WIDTH = {0x1d, 0x21, 0x10};
    public static final byte[] DOUBLE_HEIGHT_WIDTH = {0x1d, 0x21, 0x11};

    /**
     * 发送指令，写入失败抛出 IOException
     */
    public static void selectCommand(byte[] command, OutputStream os) throws IOException {
        os.write(command);
        os.flush();
    }

    /**
     * 打印文字，写入失败抛出 IOException
     */
    public static void printText(String text, OutputStream os) throws IOException {
        // GBK is used here and in width(), so the computed padding matches the printed bytes.
        os.write(text.getBytes(GBK));
        os.flush();
    }

    /**
     * 左右两列，中间用空格补满一行（right 末尾可带换行）
     */
    public static String printTwoData(String left, String right) {
        // "Total" (5) and "12.00" (5) get 32-5-5 = 22 spaces. If the two texts reach 32 or more,
        // spaces() still inserts one and the line runs past 32. A trailing newline in right is not
        // counted.
        return left + spaces(LINE_BYTE_SIZE - width(left) - width(right)) + right;
    }

    /**
     * 三列：左列占 LEFT_LENGTH（过长时单独占一行），中列随后，右列靠右
     */
    public static String printThreeData(String left, String middle, String right) {
        StringBuilder sb = new StringBuilder().append(left);
        int leftWidth = width(left);
        // A left text of 16 or more columns leaves no room, so middle and right move to a new
        // line, padded from column 0 to 16.
        if (leftWidth >= LEFT_LENGTH) {
            sb.append('\n');
            leftWidth = 0;
        }
        // Example: left "炒饭" is 4 bytes, so it gets 12 spaces and middle starts at column 16. With
        // middle "x2" (2) and right "15.00" (5), the gap is 32-16-2-5 = 9, ending at column 32.
        sb.append(spaces(LEFT_LENGTH - leftWidth)).append(middle);
        sb.append(spaces(LINE_BYTE_SIZE - LEFT_LENGTH - width(middle) - width(right))).append(right);
        return sb.toString();
    }

    /** 打印宽度（GBK字节数，不计换行） */
    private static int width(String text) {
        // String.valueOf turns null into "null" (width 4) instead of throwing. Newlines are
        // removed so a trailing "\n" takes no column.
        return String.valueOf(text).replace("\n", "").getBytes(GBK).length;
    }

    /** n 个空格，至少一个 */
    private static String spaces(int n) {
        // A zero or negative n still yields one space, so neighbouring columns never run together.
        char[] chars = new char[Math.max(n, 1)];
        Arrays.fill(chars, ' ');
        return new String(chars);
    }
}
