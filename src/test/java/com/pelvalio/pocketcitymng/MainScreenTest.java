package com.pelvalio.pocketcitymng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class MainScreenTest extends AppTestCase {

	@Test
	public void startLoadsTopImagesAndClientId() throws Exception {
		final MainActivity_ main = startMain();
		waitFor(() -> main.viewFlowList.size() == 3);
		assertNotNull(((PcmApplication) main.getApplication()).getClient_id());
	}
}
