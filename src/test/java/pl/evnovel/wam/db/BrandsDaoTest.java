/*
 * Runs BrandsDao against the database. A sample CSV is imported under a unique name, and the tests
 * wait for it to appear, check its models and values, then update and delete it. A connection with
 * bad credentials must report its error through the callback. importSample and find are shared
 * with other tests that need a stored brand.
 */
package pl.evnovel.wam.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.evnovel.wam.db.UsersDaoTest.await;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import pl.evnovel.wam.Gui;
import pl.evnovel.wam.Main;
import pl.evnovel.wam.data.Brand;

public class BrandsDaoTest {

	public static final String SAMPLE_FILE = "examples/sample-brand.csv";

	/**
	 * Imports the sample file under a new name and waits until the database holds it.
	 */
	public static Brand importSample(BrandsDao dao) throws Exception {
		CompletableFuture<Brand> imported = new CompletableFuture<>();
		// The nanoTime suffix keeps brand names from different runs apart. A failure completes the
		// future exceptionally, so await rethrows it.
		dao.importFromFile("marka-" + System.nanoTime(), SAMPLE_FILE, imported::completeExceptionally, imported::complete);
		Brand brand = await(imported);
		// Waits until the brand can be read back, not only until the import callback has fired.
		Gui.waitFor(() -> find(dao, brand) != null);
		return brand;
	}

	public static Brand find(BrandsDao dao, Brand brand) {
		// Load errors are ignored here, and a missing brand gives null, which the wait loops rely
		// on.
		return dao.getBrands(e -> {}).stream().filter(b -> b.toString().equals(brand.toString())).findFirst().orElse(null);
	}

	@Test
	void importsTheSampleFileAndUpdatesAndDeletesTheBrand() throws Exception {
		BrandsDao dao = new BrandsDao(Main.DB_CREDENTIALS);
		Brand brand = importSample(dao);
		assertEquals(3, brand.getModels().size());
		assertEquals("EX12-55", brand.getModels().get(1).getName());
		// "127,7" and "1532,0" in the file: row 10,20 V, column 5 min of EX12-40
		assertEquals(127.7f, brand.getModels().get(0).getCurrentDischargeCharacteristics()[2][0]);
		assertEquals(1532.0f, brand.getModels().get(0).getPowerDischargeCharacteristics()[2][0]);

		CompletableFuture<List<Brand>> loaded = new CompletableFuture<>();
		dao.loadBrandsAsync(loaded::complete);
		Brand stored = await(loaded).stream().filter(b -> b.toString().equals(brand.toString())).findFirst().get();
		assertTrue(stored.getId() > 0);
		// Row 0, column 11 of the first model as read back from storage.
		assertEquals(20.4f, stored.getModels().get(0).getPowerDischargeCharacteristics()[0][11]);

		stored.getModels().remove(2);
		dao.updateBrandAsync(stored);
		// Updates are asynchronous, so the test polls until the stored brand has two models.
		Gui.waitFor(() -> find(dao, stored).getModels().size() == 2);

		dao.deleteBrandAsync(stored);
		Gui.waitFor(() -> find(dao, stored) == null);
	}

	@Test
	void loadingWithoutAConnectionReportsTheError() throws Exception {
		List<String> errors = new CopyOnWriteArrayList<>();
		// With bad credentials the connect fails, and DbConnection's proxy then throws that
		// SQLException on every statement call. Both callbacks are expected to fire, with the
		// server's "Access denied" text as the second entry.
		new BrandsDao("nieznany", "zle").loadBrandsAsync(brands -> errors.add("brands"), errors::add);
		Gui.waitFor(() -> errors.size() == 2);
		assertTrue(errors.get(1).contains("Access denied"), errors.get(1));
	}

}
