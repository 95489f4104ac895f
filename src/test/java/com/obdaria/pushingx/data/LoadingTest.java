/*
 * Drives DataManager's start-up loading against the stub server. Activation gives a client id, the
 * catalog loads and its config file is saved, and a second start keeps the id. A catalog reload
 * resets paging, and a question channel is parsed into question buttons. OldScreens.loaded() is
 * each test's starting manager.
 */
package com.obdaria.pushingx.data;

import static com.obdaria.pushingx.wo.activity.OldScreens.loaded;
import static com.obdaria.pushingx.wo.activity.OldScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.wo.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** The start-up loading that the application runs against the content server. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start(StubServer.PORT);
	}

	@Test
	public void firstStartActivatesAndLoadsTheCatalog() throws Exception {
		DataManager manager = loaded();
		String clientId = manager.getConfigDatas().getPrep(ConfigDatas.KEY_CLIENTID);
		// "0" is the value left when activation fails (see LoadingOfflineTest), so any other value
		// means the server assigned an id.
		assertNotEquals("0", clientId);
		CatalogDatas catalog = manager.getCatalogDatas();
		List<ViewButton> buttons = catalog.getViewButtons(catalog.getFirstView());
		assertFalse(buttons.isEmpty());
		assertFalse(buttons.get(0).text.isEmpty());
		assertTrue(catalog.hasConfigFile());
		assertEquals(1, manager.getConfigDatas().getIntPropValue(ConfigDatas.SYSTEM_INT_NEXTTIME));
	}

	@Test
	public void secondStartKeepsTheClientAndLoadsWhatItSaved() throws Exception {
		DataManager first = loaded();
		String clientId = first.getConfigDatas().getPrep(ConfigDatas.KEY_CLIENTID);
		// The first manager is ended before the second start is made.
		first.distory();

		// A new start sends command 2; command 1 would have replaced the client id.
		DataManager second = DataManager.getInstace(RuntimeEnvironment.getApplication());
		// The second manager is initialised from R.raw.client. The wait then needs both completion
		// and an empty job queue, so no request is still pending when the id is compared.
		second.getConfigDatas().init(R.raw.client);
		waitFor(() -> second.isComplete() && second.getServerJob().isEmpty());
		assertEquals(clientId, second.getConfigDatas().getPrep(ConfigDatas.KEY_CLIENTID));
		assertFalse(second.getCatalogDatas().getViewButtons(second.getCatalogDatas().getFirstView()).isEmpty());
	}

	/** A catalog reload starts the paging of a channel that had reached its last page. */
	@Test
	public void aCatalogReloadRestartsPaging() throws Exception {
		DataManager manager = loaded();
		CatalogDatas catalog = manager.getCatalogDatas();
		// Requests channel 4's titles until the catalog reports no further pages.
		catalog.requsetTitleToServer(4, null);
		waitFor(() -> !catalog.hasMore(4));
		// After command 13 and a drained job queue, channel 4 must report more pages again.
		manager.dispatchCommand(13);
		waitFor(() -> manager.getServerJob().isEmpty());
		assertTrue(catalog.hasMore(4));
	}

	/** A question channel whose last entry is a question lists each question with its items. */
	@Test
	public void aQuestionChannelListsItsQuestions() throws Exception {
		// Channel 10 is read with false as the second argument; the stub data gives two questions.
		List<ViewButton> questions = loaded().getCatalogDatas().getTitles(10, false);
		assertEquals(2, questions.size());
		// The first question's items list holds one entry, 1002.
		assertEquals("[1002]", questions.get(0).items.toString());
		assertEquals("你每月读几本杂志？", questions.get(1).text);
	}
}
