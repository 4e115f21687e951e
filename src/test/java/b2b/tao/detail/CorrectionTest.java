/*
 * Drives the detail screen's correction menu through Robolectric and checks what the stub server
 * stores in its correction table. The correction helper opens the menu, picks an item and returns
 * the screen it starts: item 0 opens the field form and item 1 the free-text screen. Each test
 * fills that screen and submits it. A refused submission must leave the table empty and the screen
 * open.
 */
package b2b.tao.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;

import b2b.tao.R;
import b2b.tao.companyabout.CorrectionCompany;
import b2b.tao.companyabout.OtherCorrectionaActivity;
import b2b.tao.stub.Store;
import b2b.tao.ui.SearchClientDetailActivity;

/** Corrections of a company's name, address, contact and phone, or in free text, go to the server; empty ones are refused. */
public class CorrectionTest extends DetailTest {

	/**
	 * The latest dialog is the one taken, so no other dialog may open between the click and
	 * clickOnItem.
	 */
	static <T extends Activity> T correction(SearchClientDetailActivity detail, int item, Class<T> cls) throws Exception {
		detail.findViewById(R.id.client_detail_recorrect).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		return next(detail, cls);
	}

	@Test
	public void correctedFieldsAreSent() throws Exception {
		// Company 0 of the hot list has id 1001, which is why companyid=1001 appears in the stored
		// row below.
		final CorrectionCompany form = correction(detail(0), 0, CorrectionCompany.class);
		type(form, R.id.correctioncompanynameedit, "深圳市华科软件股份有限公司");
		type(form, R.id.correctioncompanyaddressedit, "深圳市南山区科技园南区9号");
		type(form, R.id.correctioncompanycontactedit, "王芳芳");
		type(form, R.id.correctioncompanyphoneedit, "0755-60014015");
		form.findViewById(R.id.companycorrection).performClick();
		// The form finishes after its submission, so waiting for isFinishing orders the toast and
		// table checks after it.
		waitFor(() -> form.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = Store.table("correction").get(0);
		// The row's id and time are echoed back into the expected string, so only the other fields
		// are pinned: type 0 for this form, with userid and other left empty.
		assertEquals("{id=" + sent.get("id") + ", companyid=1001, userid=, type=0, name=深圳市华科软件股份有限公司, "
				+ "address=深圳市南山区科技园南区9号, contactor=王芳芳, tel=0755-60014015, other=, time=" + sent.get("time") + "}",
				sent.toString());
	}

	@Test
	public void freeTextIsSentAndEmptyCorrectionsAreRefused() throws Exception {
		SearchClientDetailActivity detail = detail(0);
		CorrectionCompany form = correction(detail, 0, CorrectionCompany.class);
		type(form, R.id.correctioncompanyaddressedit, "深圳市南山区科技园南区9号");
		type(form, R.id.correctioncompanycontactedit, "王芳芳");
		type(form, R.id.correctioncompanyphoneedit, "0755-60014015");
		form.findViewById(R.id.companycorrection).performClick();
		// The name field was left empty, so the form refuses and sends nothing.
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

		// The same detail screen is reused, so the refused field form is still open when the
		// free-text screen starts.
		final OtherCorrectionaActivity other = correction(detail, 1, OtherCorrectionaActivity.class);
		other.findViewById(R.id.companycorrection).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Checked after both refusals: neither of them closed the field form or stored a row.
		assertFalse(form.isFinishing());
		assertTrue(Store.table("correction").isEmpty());
		type(other, R.id.othererror, "该公司已搬迁");
		other.findViewById(R.id.companycorrection).performClick();
		waitFor(() -> other.isFinishing());
		Map<String, String> sent = Store.table("correction").get(0);
		// Free text is stored as type 2, with the text in the other column.
		assertEquals("2", sent.get("type"));
		assertEquals("该公司已搬迁", sent.get("other"));
	}
}
