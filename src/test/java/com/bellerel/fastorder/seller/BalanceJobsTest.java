/*
 * Drives the seller's balance screens against the stub backend: recharge through the amount
 * dialog, the bill list with its paging, withdrawal with an SMS code, and adding a bank card with
 * its field checks. Screens are reached the way a user reaches them, from tab 3 of the main
 * screen, or are opened directly after login. Each test checks what the screen shows or toasts,
 * then what reached the backend through lastParams, lastCode, balance and at. Two tests work below
 * the screens: one on OrderInfoUtil's Alipay order and sign strings, one on ConsumeRecordAdapter
 * binding a single row twice.
 */
package com.bellerel.fastorder.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bellerel.fastorder.seller.Entity.BankCard;
import com.bellerel.fastorder.seller.Entity.ConsumeRecord;
import com.bellerel.fastorder.seller.activities.*;
import com.bellerel.fastorder.seller.adapter.ConsumeRecordAdapter;
import com.bellerel.fastorder.seller.adapter.ViewHolder;
import com.bellerel.fastorder.seller.utils.BankCardUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.Pay.OrderInfoUtil;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Balance, recharge, bill, withdrawal and the bank card screens (issue 10). */
public class BalanceJobsTest extends StoreFlowTest {

    /** The balance screen, opened from the account screen of tab 3. */
    private MineBalanceActivity balance() {
        // Every test that needs the balance screen takes this path: main tab 3, the seller row,
        // then the balance row. It then waits for the counter to settle on 368.50, the balance the
        // backend starts with.
        MainMineSellerActivity account = start(main(3), R.id.rl_seller, MainMineSellerActivity.class);
        MineBalanceActivity balance = start(account, R.id.rl_seller_balance, MineBalanceActivity.class);
        shows(balance, "368.50");
        return balance;
    }

    /** Lets the balance count up and checks where it ends. */
    private static void shows(Activity balance, String money) {
        assertTrue(waitFor(() -> {
            // Each poll runs the main looper 200 ms further, so the counter's queued animation
            // steps run before the text is read again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return money.equals(text(balance.getWindow().getDecorView(), R.id.tv_balance));
        }));
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void rechargeEndsUnpaidAndBill() {
        MineBalanceActivity balance = balance();
        click(balance.findViewById(R.id.bt_recharge));
        // An empty amount and then 12.345 are both refused with the same invalid-amount toast, so
        // three decimal places count as invalid just like no amount at all.
        enter("");
        assertEquals("亲输入的金额不合法哦！", toast());
        click(balance.findViewById(R.id.bt_recharge));
        enter("12.345");
        assertEquals("亲输入的金额不合法哦！", toast());
        // Alipay answers 5000 within 3 s of its previous call
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
        click(balance.findViewById(R.id.bt_recharge));
        enter("12.5");
        // Even with the 100 s gap, the 12.5 recharge ends in the failure toast and no success
        // toast is ever shown. The backend balance and the screen both stay at 368.50.
        assertTrue(waitForToast("充值失败"));
        assertFalse(ShadowToast.showedToast("充值成功"));
        assertEquals("368.50", backend.balance().toPlainString());
        assertEquals("368.50", text(balance.getWindow().getDecorView(), R.id.tv_balance));
        MineConsumeActivity bill = start(balance, R.id.rl_option, MineConsumeActivity.class);
        RecyclerView rv = bill.findViewById(R.id.rv_consume);
        // The bill holds five rows. On top is the unpaid 12.5 recharge with the pending status.
        // The four older rows have the signs +, -, +, +, and row 2 carries 20.0.
        assertTrue(waitFor(() -> count(rv) == 5));
        assertEquals("消费状态：待验证", text(rv, 0, R.id.tv_consume_status));
        assertEquals("12.5", text(rv, 0, R.id.tv_consume));
        String[] marks = {"+", "-", "+", "+"};
        for (int i = 0; i < 4; i++) assertEquals(marks[i], text(rv, i + 1, R.id.tv_mark));
        assertEquals("20.0", text(rv, 2, R.id.tv_consume));
        // All five rows arrived in the first page, so load-more only toasts that the end is
        // reached and the count stays at 5.
        bill.onLoadmore();
        assertTrue(waitForToast("已经到底了哦"));
        assertEquals(5, count(rv));
    }

    @Test
    public void withdrawWithCode() {
        MineBalanceActivity balance = balance();
        CashActivity cash = start(balance, R.id.bt_cash, CashActivity.class);
        TextView code = cash.findViewById(R.id.bt_getCode);
        // Asking for a code disables the button at once. Once the backend has issued a code for
        // 13800138000, the button shows the 60-second countdown.
        click(code);
        assertFalse(code.isEnabled());
        assertTrue(waitFor(() -> backend.lastCode("13800138000") != null));
        assertEquals("60秒后重新获取", code.getText().toString());
        type(cash, R.id.et_alipay, "seller@example.com");
        type(cash, R.id.et_cash, "100");
        // The issued code with an extra leading x must be refused with the wrong-code toast before
        // the real code is typed.
        type(cash, R.id.et_code, "x" + backend.lastCode("13800138000"));
        click(cash.findViewById(R.id.bt_sure));
        assertTrue(waitForToast("验证码错误"));
        type(cash, R.id.et_code, backend.lastCode("13800138000"));
        click(cash.findViewById(R.id.bt_sure));
        assertTrue(waitForToast("提现成功"));
        // On success the screen finishes with CASH_SUCCESS. Handing that result to the balance
        // screen makes it show 268.50, which is 368.50 minus the 100 withdrawn, and the backend
        // agrees.
        assertTrue(cash.isFinishing());
        assertEquals(CashActivity.CASH_SUCCESS, shadowOf(cash).getResultCode());
        result(balance, CashActivity.CASH_SUCCESS, null);
        shows(balance, "268.50");
        assertEquals("268.50", backend.balance().toPlainString());
        MineConsumeActivity bill = start(balance, R.id.rl_option, MineConsumeActivity.class);
        RecyclerView rv = bill.findViewById(R.id.rv_consume);
        // The withdrawal becomes the newest bill row, with a minus sign, 100.0, and a goods line
        // naming the Alipay account the money went to.
        assertTrue(waitFor(() -> count(rv) == 5));
        assertEquals("-", text(rv, 0, R.id.tv_mark));
        assertEquals("100.0", text(rv, 0, R.id.tv_consume));
        assertEquals("提现到支付宝 seller@example.com", text(rv, 0, R.id.tv_consume_goods));
    }

    @Test
    public void withdrawalFieldChecks() {
        login();
        CashActivity cash = open(CashActivity.class, null);
        View sure = cash.findViewById(R.id.bt_sure);
        // Each case sets an account and an amount, clears earlier toasts and presses sure. The
        // cases are an empty account, a blank amount, 0.09, and 1..2, which is no number; the last
        // two give the same minimum-amount message.
        String[][] cases = {{"", "", "支付宝账号不能为空哦亲！！"}, {"a@b.com", " ", "请填写提现金额哦亲！！"},
                {"a@b.com", "0.09", "提现的金额至少要一角钱哦亲！"}, {"a@b.com", "1..2", "提现的金额至少要一角钱哦亲！"}};
        for (String[] c : cases) {
            type(cash, R.id.et_alipay, c[0]);
            type(cash, R.id.et_cash, c[1]);
            ShadowToast.reset();
            click(sure);
            assertEquals(c[2], toast());
        }
        // showedToast only sees toasts shown since the last reset, so this invalid-amount toast
        // came from the final case, 1..2, next to its minimum-amount toast.
        assertTrue(ShadowToast.showedToast("金额输入不合法~~(>_<)~~"));
        type(cash, R.id.et_cash, "0.1");
        // An amount of 0.1 passes every local check, so the request goes out with no code typed
        // and fails on the code, leaving the balance at 368.50.
        click(sure);
        assertTrue(waitForToast("验证码错误"));
        assertEquals("368.50", backend.balance().toPlainString());
    }

    @Test
    public void bankCardUpdate() {
        login();
        Activity from = open(MainMineSellerActivity.class, null);
        // With no card given, the screen shows a placeholder whose first text, read from the last
        // child of fl_bankcard, is the not-bound message.
        BankCardActivity.actionStart(from, null);
        BankCardActivity none = next(from, BankCardActivity.class);
        ViewGroup fl = none.findViewById(R.id.fl_bankcard);
        assertEquals("暂未绑定银行卡", ((TextView) ((ViewGroup) fl.getChildAt(fl.getChildCount() - 1)).getChildAt(0)).getText());
        BankCardAddActivity.actionStart(from, "9");
        BankCardAddActivity add = next(from, BankCardAddActivity.class);
        View sure = add.findViewById(R.id.bt_sure_add);
        // Sure is pressed before each field is filled, so every press must name the next empty
        // field. This fixes the order of the checks: card, name, id number, phone, code.
        int[] fields = {R.id.et_card, R.id.et_name, R.id.et_identifyname, R.id.et_bank_phone, R.id.et_code};
        String[] values = {"6227 0012 3456 7890 123", "李四", "110101199202020022", "13912345678", "1"};
        String[] empty = {"银行卡号不能为空", "开户姓名不能为空", "证件号不能为空", "预留电话不能为空", "验证码不能为空"};
        for (int i = 0; i < 5; i++) {
            click(sure);
            assertEquals(empty[i], toast());
            type(add, fields[i], values[i]);
        }
        // Once the card number is typed, the bank name is filled in from it without any other
        // input.
        assertEquals("中国建设银行", text(add.getWindow().getDecorView(), R.id.tv_bankname));
        click(sure);
        // Code 1 is refused by the screen itself, since no code has been requested yet.
        assertEquals("验证码不正确", toast());
        click(add.findViewById(R.id.bt_getCode));
        // the screen checks the code on the device, against the one the reply hands it
        assertTrue(waitFor(() -> backend.lastCode("13800138000") != null && backend.lastCode("13800138000").equals(ReflectionHelpers.getField(add, "code"))));
        // The code is typed only after the screen's private code field equals the backend's last
        // code for 13800138000, so the on-device comparison can pass.
        type(add, R.id.et_code, backend.lastCode("13800138000"));
        click(sure);
        assertTrue(waitForToast("操作成功"));
        assertTrue(add.isFinishing());
        // The first card at index 0 is left as it was, and the new card is stored at index 1 with
        // id 9, the id passed to actionStart. Shown again, the number 6227001234567890123 is
        // masked down to its last four digits, 0123.
        assertEquals("6217000000000000003", backend.at("/bankCards/0/card"));
        BankCard card = JsonUtils.jsonToPojo(backend.at("/bankCards/1"), BankCard.class);
        assertEquals("9", backend.at("/bankCards/1/id"));
        BankCardActivity.actionStart(from, card);
        BankCardActivity shown = next(from, BankCardActivity.class);
        assertEquals("中国建设银行", text(shown.getWindow().getDecorView(), R.id.tv_bankname));
        assertEquals("**** **** **** 0123", text(shown.getWindow().getDecorView(), R.id.tv_card));
    }

    @Test
    public void bankCardRules() {
        login();
        Activity from = open(MainMineSellerActivity.class, null);
        BankCardAddActivity.actionStart(from, "3");
        BankCardAddActivity add = next(from, BankCardAddActivity.class);
        // Each case breaks one rule while the other fields stay valid: an 18-digit card, a
        // 17-digit id number, a 10-digit phone, and an 11-digit phone starting with 12.
        String[][] cases = {{"622700123456789012", "110101199202020022", "13912345678", "请输入正确的银行卡号"},
                {"6227001234567890123", "11010119920202002", "13912345678", "证件号输入不正确"},
                {"6227001234567890123", "110101199202020022", "1391234567", "请输入11位手机号"},
                {"6227001234567890123", "110101199202020022", "12912345678", "请输入正确的手机号码"}};
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_code, "123456");
        for (String[] c : cases) {
            type(add, R.id.et_card, c[0]);
            type(add, R.id.et_identifyname, c[1]);
            type(add, R.id.et_bank_phone, c[2]);
            click(add.findViewById(R.id.bt_sure_add));
            assertEquals(c[3], toast());
        }
        // BankCardUtil maps 6228481234567890123 to the ABC bank name and code. It returns null for
        // 6666661234567890123 and for the five digits 62270.
        assertEquals("中国农业银行", BankCardUtil.getBankCardName("6228481234567890123"));
        assertNull(BankCardUtil.getBankCardName("6666661234567890123"));
        assertNull(BankCardUtil.getBankCardName("62270"));
        assertEquals(BankCardUtil.ABC, BankCardUtil.getBankCode("6228481234567890123"));
    }

    @Test
    public void orderStringAndSignContent() throws Exception {
        // The map is built from an app id, a biz content, a passback value that is already
        // URL-encoded, and true, which gives sign type RSA2. With false, as below, the sign type
        // is RSA.
        Map<String, String> map = OrderInfoUtil.buildOrderParamMap("2021000123456789",
                "{\"total_amount\":\"12.5\",\"out_trade_no\":\"100001\"}", "%7B%22status%22%3A2%7D", true);
        // As the pattern demands, the sign string lists the pairs in key order as key=value joined
        // by &, with no encoding. passback_params sits inside biz_content, and the timestamp has
        // the form yyyy-MM-dd HH:mm:ss.
        String sign = OrderInfoUtil.getSignCheck(map);
        assertTrue(sign, sign.matches("app_id=2021000123456789&biz_content=\\{\"total_amount\":\"12.5\",\"out_trade_no\":\"100001\","
                + "\"passback_params\":\"%7B%22status%22%3A2%7D\"}&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2"
                + "&timestamp=\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d&version=1.0"));
        // The order string holds the same pairs with each value URL-encoded, so no brace or space
        // may remain. Decoding every value back must give exactly the sign string.
        String order = OrderInfoUtil.buildOrderParam(map);
        assertFalse(order.contains("{") || order.contains(" "));
        StringBuilder decoded = new StringBuilder();
        for (String kv : order.split("&")) {
            int i = kv.indexOf('=');
            decoded.append(decoded.length() == 0 ? "" : "&").append(kv, 0, i + 1).append(URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        assertEquals(sign, decoded.toString());
        // With false, the sign type is RSA, and an empty passback leaves biz_content as the plain
        // {} it was given.
        assertEquals("RSA", OrderInfoUtil.buildOrderParamMap("1", "{}", "", false).get("sign_type"));
        assertEquals("{}", OrderInfoUtil.buildOrderParamMap("1", "{}", "", false).get("biz_content"));
    }

    /** The rows the list shows after a layout pass of its window, as the next frame lays it out. */
    private static int shown(RecyclerView rv) {
        // The whole window is measured and laid out at its current size, so the RecyclerView
        // attaches child views for what its adapter now holds. getChildCount then counts rows on
        // show, not adapter items.
        View root = rv.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        return rv.getChildCount();
    }

    @Test
    public void rechargeKeyboardAndBillFailures() {
        MineBalanceActivity balance = balance();
        click(balance.findViewById(R.id.bt_recharge));
        // The recharge field's input type must allow decimal numbers only.
        EditText amount = dialog(R.id.et_updateInfo).findViewById(R.id.et_updateInfo);
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, amount.getInputType());
        dialog().dismiss();
        MineConsumeActivity bill = start(balance, R.id.rl_option, MineConsumeActivity.class);
        RecyclerView rv = bill.findViewById(R.id.rv_consume);
        // This bill starts with four rows, and a layout pass shows at least one of them.
        assertTrue(waitFor(() -> count(rv) == 4));
        assertTrue(shown(rv) > 0);
        // a failed load-more is asked for again
        offline(() -> {
            bill.onLoadmore();
            assertTrue(waitForToast("网络异常,请检查您的网络"));
        });
        // After the failed load-more, the next load-more still asks for page 2, so the failure
        // used up no page.
        bill.onLoadmore();
        assertTrue(waitForToast("已经到底了哦"));
        assertEquals("2", backend.lastParams("/comsume").get("page"));
        // a failed refresh leaves none of the old rows on show
        offline(() -> {
            bill.onRefresh();
            assertTrue(waitForToast("网络异常,请检查您的网络"));
        });
        // Four rows were shown before; after the failed refresh, a layout pass shows none.
        assertEquals(0, shown(rv));
    }

    @Test
    public void bankCardSendsItsCodeAndTakesAnyMobileNumber() {
        login();
        Activity from = open(MainMineSellerActivity.class, null);
        BankCardAddActivity.actionStart(from, "9");
        BankCardAddActivity add = next(from, BankCardAddActivity.class);
        // The code is requested first, and the test waits until the screen holds the same code the
        // backend issued.
        click(add.findViewById(R.id.bt_getCode));
        assertTrue(waitFor(() -> backend.lastCode("13800138000") != null && backend.lastCode("13800138000").equals(ReflectionHelpers.getField(add, "code"))));
        type(add, R.id.et_card, "6227001234567890123");
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_identifyname, "110101199202020022");
        // A phone number starting with 17 is accepted and stored as the new card's phone.
        type(add, R.id.et_bank_phone, "17712345678");
        type(add, R.id.et_code, backend.lastCode("13800138000"));
        click(add.findViewById(R.id.bt_sure_add));
        assertTrue(waitForToast("操作成功"));
        // the server checks the code it sent to the seller's phone
        assertEquals(backend.lastCode("13800138000"), backend.lastParams("/seller/bank/card/u").get("verify"));
        assertEquals("17712345678", backend.at("/bankCards/1/phone"));
    }

    @Test
    public void aPendingRecordShowsNoSignInARecycledRow() {
        // The login screen only serves as a context here. The adapter and a bare RecyclerView are
        // built directly, without any screen flow.
        LoginActivity a = open(LoginActivity.class, null);
        List<ConsumeRecord> records = JsonUtils.jsonToList("[{\"state\":1,\"consume\":20.0,\"type\":2,\"createTime\":0,\"goods\":\"提现\"},"
                + "{\"state\":0,\"consume\":12.5,\"type\":0,\"createTime\":0,\"goods\":\"充值\"}]", ConsumeRecord.class);
        ConsumeRecordAdapter adapter = new ConsumeRecordAdapter(a, records);
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        // One holder is bound twice: first to a withdrawal with state 1 and type 2, which shows a
        // minus sign, then to a pending recharge with state 0. The second bind must clear the sign
        // left by the first and show the pending status.
        ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("-", row.getTextView(R.id.tv_mark).getText().toString());
        adapter.bindViewHolder(row, 1);
        assertEquals("", row.getTextView(R.id.tv_mark).getText().toString());
        assertEquals("消费状态：待验证", row.getTextView(R.id.tv_consume_status).getText().toString());
    }
}
