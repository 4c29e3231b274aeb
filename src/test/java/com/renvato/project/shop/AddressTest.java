/*
 * Exercises the shipping address list and its add, edit and delete form against the test backend.
 * Each test logs in and opens AddressActivity through openList, which keeps the activity and its
 * RecyclerView in fields. The tests then tap rows, dialogs and form controls the way a user would.
 * Results between activities are handed over by hand with receiveResult, because Robolectric does
 * not pass them on. One test also seeds extra addresses so the list must fetch a second page.
 */
package com.renvato.project.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvato.project.R;
import com.renvato.project.module.activity.AddressActivity;
import com.renvato.project.module.activity.AddressManageActivity;
import com.renvato.project.module.activity.OrderConfirmActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

public class AddressTest extends ShopTest {

    AddressActivity list;
    RecyclerView rows;

    /**
     * Blocks until the adapter holds the expected count. For example, openList(2) waits for 3
     * items, two rows plus the footer, while openList(0) waits for the single empty view. The list
     * and rows fields are replaced on every call, so the helpers always act on the latest launch.
     */
    void openList(Intent intent, int count) {
        list = launch(AddressActivity.class, intent);
        rows = list.findViewById(R.id.mRecyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == (count == 0 ? 1 : count + 1));   // rows and footer, or the empty view
    }

    void openList(int count) {
        openList(AddressActivity.getIntent(RuntimeEnvironment.getApplication()), count);
    }

    /** Taps a control inside an address row. */
    void tapInRow(int position, int id) {
        touch(rows, row(rows, position).findViewById(id));
    }

    /**
     * A row counts as default when its marker image was created from ic_choose_square.
     */
    boolean isDefault(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_default)).getDrawable()).getCreatedFromResId() == R.drawable.ic_choose_square;
    }

    void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void listSetsDefaultAndDeletesAfterConfirming() throws Exception {
        login("13800000001", "123456");
        openList(2);
        assertEquals("科技园路1号", text(row(rows, 0), R.id.tv_address));
        assertTrue(isDefault(row(rows, 0)));
        // Making the second address default moves it to the top, so the test waits for row 0 to
        // show that address with the marker.
        tapInRow(1, R.id.tv_default);
        waitFor(() -> "文三路100号".equals(text(row(rows, 0), R.id.tv_address)));
        assertTrue(isDefault(row(rows, 0)));

        // Deleting asks first. While the dialog is open the list still has two rows and the
        // footer, and confirming leaves one row plus the footer, with the remaining address still
        // default.
        tapInRow(0, R.id.tv_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认删除该地址", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        waitFor(() -> true);
        assertEquals(3, rows.getAdapter().getItemCount());
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("科技园路1号", text(row(rows, 0), R.id.tv_address));
        assertTrue(isDefault(row(rows, 0)));

        StringBuilder more = new StringBuilder("[");   // 11 addresses: page 2 is asked for at the end of page 1
        for (int i = 0; i < 10; i++) {
            more.append(i > 0 ? "," : "").append("{\"id\":").append(100 + i).append(",\"userid\":1,\"name\":\"张三\",\"phone\":\"13800000001\",")
                    .append("\"province\":\"广东省\",\"city\":\"深圳市\",\"zone\":\"南山区\",\"address\":\"").append(i).append("号\",\"type\":1}");
        }
        // Seeds ten more addresses for userid 1 straight into the backend table, on top of the one
        // left after the deletion.
        BackendServer.insert("addresses", more.append("]").toString());
        list = launch(AddressActivity.class, AddressActivity.getIntent(RuntimeEnvironment.getApplication()));
        RecyclerView all = list.findViewById(R.id.mRecyclerView);
        // Twelve items are the eleven addresses plus the footer, a count the list reaches only
        // after page 2 has been appended.
        waitFor(() -> all.getAdapter().getItemCount() > 0 && row(all, all.getAdapter().getItemCount() - 1) != null && all.getAdapter().getItemCount() == 11 + 1);
    }

    @Test
    public void chooseModeReturnsThePickedAddressToTheOrder() throws Exception {
        login("13800000001", "123456");
        // The order page for G0002 is polled until it shows the default address, so the chooser
        // starts from a filled-in order.
        OrderConfirmActivity order = launch(OrderConfirmActivity.class, OrderConfirmActivity.getIntent(RuntimeEnvironment.getApplication(), "G0002"));
        waitFor(() -> !text(order.getContainerView(), R.id.tv_user_address).isEmpty());
        // The choose button starts the address list; openList launches it with that same intent,
        // so the choosing mode carries over.
        click(order.findViewById(R.id.iv_choose));
        Intent choose = started(order);
        openList(choose, 2);
        // In this mode a row tap finishes the list at once, which the synchronous isFinishing
        // check relies on; its result code and intent are then passed to the order by hand.
        touch(rows, row(rows, 1));
        assertTrue(list.isFinishing());
        shadowOf(order).receiveResult(choose, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The order now shows the second row's address in place of the default one.
        assertEquals("文三路100号", text(order.getContainerView(), R.id.tv_user_address));
    }

    @Test
    public void addRefusesEmptyFieldsAndSavesWithTheCityPicked() throws Exception {
        // The third test user has no addresses, so the list opens on its empty view.
        login("13800000003", "123456");
        openList(0);
        click(list.findViewById(R.id.btn_add_address));
        Intent add = started(list);
        assertEquals(AddressManageActivity.class.getName(), add.getComponent().getClassName());
        AddressManageActivity manage = launch(AddressManageActivity.class, add);
        View save = manage.findViewById(R.id.btn_confirm);
        // Save checks the fields in a fixed order: name, phone, area, then details. It reports the
        // first missing one as a toast, so each click here reveals the next message.
        click(save);
        assertEquals("请输入收货人姓名", toast());
        type(manage, R.id.et_name, "王小二");
        click(save);
        assertEquals("请输入联系电话", toast());
        type(manage, R.id.et_mobile, "13900000000");
        click(save);
        assertEquals("请选择地区", toast());

        click(manage.findViewById(R.id.tv_area));
        // The area picker is a dialog, so the test waits until it exists and holds the province
        // wheel.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wv_province) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        View province = picker.findViewById(R.id.wv_province);
        // One row is taken as a fifth of the wheel's height, and the drag starts 10 px above its
        // bottom edge.
        int row = province.getHeight() / 5, y = province.getHeight() - 10;
        // The first move goes one pixel past the touch slop so the wheel treats the gesture as a
        // drag; the second move then carries it exactly three rows further.
        int slop = ViewConfiguration.get(manage).getScaledTouchSlop() + 1;
        long t = SystemClock.uptimeMillis();   // drag the province wheel up by three rows
        province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        province.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y - slop, 0));
        province.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y - slop - 3 * row, 0));
        // The finger lifts a second after the last move, at the same spot, so the tracked velocity
        // is near zero and the wheel stays on the dragged row instead of flinging. idleFor then
        // lets it settle.
        province.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y - slop - 3 * row, 0));
        idleFor(500);
        picker.findViewById(R.id.tv_confirm).performClick();
        // Area text is space separated with a trailing space, the same format the edit form shows
        // for a three-part area.
        assertEquals("浙江省 杭州市 ", text(manage.getContainerView(), R.id.tv_area));
        click(save);
        assertEquals("请输入详细收货地址", toast());
        type(manage, R.id.et_details, "西溪路8号");
        click(save);
        waitFor(manage::isFinishing);
        assertEquals("新增成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());

        // Handing RESULT_OK back to the list makes it reload, now showing the new address as one
        // row plus the footer.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("王小二", text(row(rows, 0), R.id.tv_name));
        tapInRow(0, R.id.tv_edit);
        AddressManageActivity edit = launch(AddressManageActivity.class, started(list));
        waitFor(() -> !text(edit.getContainerView(), R.id.tv_area).isEmpty());
        // The saved area is checked as a prefix, since anything after the city is not fixed by
        // this test.
        assertTrue(text(edit.getContainerView(), R.id.tv_area).startsWith("浙江省 杭州市 "));
    }

    @Test
    public void editLoadsSavesAndDeleteRemoves() throws Exception {
        login("13800000001", "123456");
        openList(2);
        // Edit on the first row opens the form in edit mode, which fills every field from the
        // stored address and relabels the button.
        tapInRow(0, R.id.tv_edit);
        AddressManageActivity edit = launch(AddressManageActivity.class, started(list));
        View form = edit.getContainerView();
        waitFor(() -> !text(form, R.id.et_name).isEmpty());
        assertEquals("13800000001", text(form, R.id.et_mobile));
        assertEquals("广东省 深圳市 南山区 ", text(form, R.id.tv_area));
        assertEquals("科技园路1号", text(form, R.id.et_details));
        assertEquals("修改", text(form, R.id.btn_confirm));
        type(edit, R.id.et_details, "科技园路2号");
        click(form.findViewById(R.id.btn_confirm));
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());

        // The form can also be launched in delete mode for an address id. Afterwards the list
        // holds only the edited address, so id 2 was the other one.
        AddressManageActivity delete = launch(AddressManageActivity.class,
                AddressManageActivity.getIntent(RuntimeEnvironment.getApplication(), AddressManageActivity.TYPE_DELETE, 2));
        assertEquals("删除", text(delete.getContainerView(), R.id.btn_confirm));
        click(delete.findViewById(R.id.btn_confirm));
        waitFor(delete::isFinishing);
        assertEquals("删除成功", toast());

        openList(1);
        assertEquals("科技园路2号", text(row(rows, 0), R.id.tv_address));
    }
}
