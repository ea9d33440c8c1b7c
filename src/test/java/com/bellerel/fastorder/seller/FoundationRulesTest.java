/*
 * Checks the utility classes that the background jobs depend on: a round trip through SimpleCrypto
 * and AESUtil, JsonUtils reading dates in two forms and returning null on bad input, PrintUtils
 * padding rows to 32 GBK bytes and passing write failures on, MoneyUtils accepting amounts, and
 * AppManager.AppExit called from a worker thread. Each test stands alone and calls the inherited
 * open and idle helpers.
 */
package com.bellerel.fastorder.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.bellerel.fastorder.seller.Entity.Dto.OrderInfoDto;
import com.bellerel.fastorder.seller.Entity.Store;
import com.bellerel.fastorder.seller.activities.HelpActivity;
import com.bellerel.fastorder.seller.activities.LoginActivity;
import com.bellerel.fastorder.seller.utils.AESUtil;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.MoneyUtils;
import com.bellerel.fastorder.seller.utils.Printer.PrintUtils;
import com.bellerel.fastorder.seller.utils.SimpleCrypto;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.List;

/** Rules of the foundation classes that the jobs rest on. */
public class FoundationRulesTest extends AppTest {

    /**
     * One key string serves both directions; the wrong-key case uses another string of the same
     * length, so only the key's value differs between the two decrypt calls.
     */
    private static final String KEY = "1111111111111111";

    @Test
    public void cryptoRoundTripsOnlyWithItsKey() throws Exception {
        String secret = SimpleCrypto.encrypt(KEY, "101");
        assertNotEquals("101", secret);
        assertEquals("101", SimpleCrypto.decrypt(KEY, secret));
        // A wrong key may throw or may return other text; both count as failure, and null stands
        // for the throw so that assertNotEquals passes either way.
        String other;
        try {
            other = SimpleCrypto.decrypt("2222222222222222", secret);
        } catch (Exception e) {
            other = null;
        }
        assertNotEquals("101", other);
    }

    @Test
    public void jsonReadsServerDatesAndGivesNullOnBadJson() throws Exception {
        // The two date fields come in different forms, createTime as epoch milliseconds and
        // startTime as a "yyyy-MM-dd HH:mm:ss" string, so the reader must accept both.
        String json = "[{\"order\":{\"id\":5001,\"createTime\":1700000000000,\"startTime\":\"2024-03-05 11:30:00\",\"new\":1},"
                + "\"details\":[],\"phone\":\"13900000000\",\"extra\":{}}]";
        List<OrderInfoDto> orders = JsonUtils.jsonToList(json, OrderInfoDto.class);
        // The number is read as a Date with the same epoch milliseconds, so no time zone is
        // involved here.
        assertEquals(1700000000000L, orders.get(0).getOrder().getCreateTime().getTime());
        // The expected Date is parsed in the JVM's default zone, so this matches only if JsonUtils
        // reads the string in that same zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-05 11:30:00"), orders.get(0).getOrder().getStartTime());
        // failed prints are kept as its own JSON and read back
        OrderInfoDto back = JsonUtils.jsonToList(JsonUtils.objectToJson(orders), OrderInfoDto.class).get(0);
        // Writing the list back with objectToJson and reading it again must give the same instant,
        // because stored failed prints go through exactly this round trip.
        assertEquals(orders.get(0).getOrder().getStartTime(), back.getOrder().getStartTime());
        assertEquals(5001L, (long) back.getOrder().getId());
        // A bare JSON string literal is read as a String with its quotes removed.
        assertEquals("http://a/b", JsonUtils.jsonToPojo("\"http://a/b\"", String.class));
        // A truncated object and an HTML reply both come back as null instead of an exception, so
        // callers have to check for null.
        assertNull(JsonUtils.jsonToPojo("{\"name\":", Store.class));
        assertNull(JsonUtils.jsonToList("<html>", OrderInfoDto.class));
    }

    /**
     * In GBK a Chinese character takes 2 bytes and an ASCII character 1, and the 32-byte paper
     * width is counted in these bytes.
     */
    private static final Charset GBK = Charset.forName("GBK");

    /** The last printed row of a text, as GBK bytes. */
    private static byte[] lastRow(String text) {
        // The trailing newline is removed first, so the last element after the split is the last
        // printed row: "a\nb\n" becomes "a\nb", then ["a","b"], then "b".
        String[] rows = text.replaceAll("\n$", "").split("\n");
        return rows[rows.length - 1].getBytes(GBK);
    }

    @Test
    public void printLinesFitThePaper() {
        // 订单编号 is 8 bytes and 5001 is 4, so 20 spaces fill the row to 32; the newline at the end
        // of the value does not add to the row's width.
        assertEquals(32, lastRow(PrintUtils.printTwoData("订单编号", "5001\n")).length);
        // 8 bytes of label plus 13 bytes of "11:30 - 12:00" leave 11 bytes of padding.
        assertEquals(32, lastRow(PrintUtils.printTwoData("取餐时间", "11:30 - 12:00")).length);
        // quantity starts under "数量" at byte 16; a name too long for the left column stands on its own line
        String[][] rows = {{"商品", "数量", "价格\n"}, {"宫保鸡丁", "2", "36.0"}, {"招牌秘制红烧肉盖浇饭", "1", "18.0"}};
        for (String[] r : rows) {
            byte[] last = lastRow(PrintUtils.printThreeData(r[0], r[1], r[2]));
            // Each row's last line fills the full 32 bytes. The 10-character name is 20 bytes,
            // more than the 16-byte left column, so its last line carries only the quantity and
            // the price.
            assertEquals(r[0], 32, last.length);
            // Bytes 16 to 31 are decoded on their own; 宫保鸡丁 is 8 bytes plus 8 spaces, so byte 16
            // falls on a character boundary and the quantity starts there.
            assertTrue(r[0], new String(last, 16, 16, GBK).startsWith(r[1]));
        }
        // The stream fails on every byte, as a closed Bluetooth socket would.
        OutputStream lost = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("socket closed");
            }
        };
        // a print job learns of a lost printer only through the exception
        assertThrows(IOException.class, () -> PrintUtils.printText("x", lost));
        // Commands go through the same stream as text, so they also throw on a lost printer.
        assertThrows(IOException.class, () -> PrintUtils.selectCommand(PrintUtils.RESET, lost));
    }

    @Test
    public void moneyAcceptsOnlyPositiveAmountsInCents() {
        // Accepted amounts are positive and have at most two decimals.
        for (String ok : new String[]{"1", "0.5", "0.01", "20.00", "100.5"}) {
            assertTrue(ok, MoneyUtils.isNumber(ok));
        }
        // Rejected amounts: empty, zero in either form, negative, three decimals, a missing
        // integer or fraction part, a leading zero before an integer, a comma, letters or an
        // exponent. "0.5" still passes, so a single zero is allowed before the point.
        for (String bad : new String[]{"", "0", "0.00", "-5", "1.234", ".5", "5.", "01", "1,5", "abc", "1e3"}) {
            assertFalse(bad, MoneyUtils.isNumber(bad));
        }
    }

    @Test
    public void appExitFinishesScreensAndKeepsTheProcess() throws Exception {
        // Two screens are open, so AppExit must finish more than one activity.
        LoginActivity login = open(LoginActivity.class, null);
        HelpActivity help = open(HelpActivity.class, null);
        // the double-back exit calls it from a worker thread
        Thread exit = new Thread(AppManager.getAppManager()::AppExit);
        // join makes sure AppExit has returned before idle runs the main looper and the checks
        // read the result.
        exit.start();
        exit.join();
        idle();
        assertTrue(login.isFinishing() && help.isFinishing());
        // A finished activity is no longer returned by AppManager.
        assertNull(AppManager.getAppManager().getActivity(LoginActivity.class));
        // ShadowProcess records any killProcess call, so this shows that exiting leaves the
        // process alive.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aesDecryptsWhatItEncryptedWithTheSamePassword() throws Exception {
        AESUtil aes = AESUtil.getInstance();
        String secret = aes.aesEncrypt("食堂 101", "pass");
        // Decrypting needs only the cipher text and the password, so the random part that makes
        // two encryptions differ must travel inside the cipher text.
        assertEquals("食堂 101", aes.aesDecrypt(secret, "pass"));
        // the same text twice does not give the same cipher text
        assertNotEquals(secret, aes.aesEncrypt("食堂 101", "pass"));
    }
}
