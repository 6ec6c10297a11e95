/*
 * Stores brands as JSON text in a Brands table and imports them from semicolon-separated CSV
 * files. Reads run on a new thread and hand their results to the Swing event thread. Writes run on
 * their own threads and only print the outcome, except that an insert reports its generated id.
 * All of these methods share the inherited statement and resultSet fields.
 */
package pl.evnovel.wam.db;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

import pl.evnovel.wam.data.Brand;
import pl.evnovel.wam.data.ISSBModel;
import pl.evnovel.wam.data.SSBModel;

import rx.Observable;
import rx.functions.Action1;

public class BrandsDao extends DbConnection {

	private final Gson gson = new Gson();

	public BrandsDao(DbCredentials dbCredentials) {
		super(dbCredentials);
	}

	public BrandsDao(String username, String password) {
		super(username, password);
	}
	
	public void loadBrandsAsync(Action1<List<Brand>> callback) {
		loadBrandsAsync(callback, e -> {});
	}

	/**
	 * The brand list goes to callback on the Swing thread. On a SQL failure, getBrands has already
	 * posted the SQL state message to errorCallback, and a second call then passes getError()'s
	 * text.
	 */
	public void loadBrandsAsync(Action1<List<Brand>> callback, Action1<String> errorCallback) {
		new Thread(() -> {
			List<Brand> brands = getBrands(errorCallback);
			if (brands != null) {
				SwingUtilities.invokeLater(() -> callback.call(brands));
			} else {
				SwingUtilities.invokeLater(() -> errorCallback.call(getError().toString()));
			}
		}).start();
	}
	
	/**
	 * Column 2 holds the brand JSON and column 1 the row id, which is set after parsing. Returns
	 * an empty list when there are no rows, and null after a SQLException.
	 */
	public List<Brand> getBrands(Action1<String> errorCallback) {
		List<Brand> brands = new LinkedList<>();
		try {
			resultSet = statement.executeQuery("select * from Brands order by id;");
			while (resultSet.next()) {
				Brand brand = gson.fromJson(resultSet.getString(2), Brand.class);
				brand.setId(resultSet.getLong(1));
				brands.add(brand);
			}	
		} catch (SQLException e) {
			SwingUtilities.invokeLater(() -> errorCallback.call(e.getSQLState() + "\n" + e.getMessage()));
			e.printStackTrace();
			return null; 
		} finally {
			closeResultSet();
		}
		return brands;
	}
	
	public void deleteBrandAsync(Brand b) {
		new Thread(() -> {
			try {
				int results = statement.executeUpdate(String.format("delete from Brands where id = %d;", b.getId()));
				System.out.println("deleteBrandAsync: " + results);
			} catch (SQLException e) {
				e.printStackTrace();
			} 
		}).start();
	}

	public void updateBrandAsync(Brand b) {
		new Thread(() -> {
			try (PreparedStatement update = statement.getConnection().prepareStatement("update Brands set json=? where id = ?;")) {
				update.setString(1, gson.toJson(b));
				update.setLong(2, b.getId());
				int results = update.executeUpdate();
				System.out.println("updateBrandAsync: " + results);
			} catch (SQLException e) {
				e.printStackTrace();
			} 
		}).start();
	}

	/**
	 * The generated key reaches callback on this worker thread, not the Swing thread, and only if
	 * a key row comes back.
	 */
	public void saveBrandAsync(Brand b, Action1<Long> callback) {
		new Thread(() -> {
			try (PreparedStatement insert = statement.getConnection().prepareStatement("insert into Brands values(default, ?);", Statement.RETURN_GENERATED_KEYS)) {
				insert.setString(1, gson.toJson(b));
				int results = insert.executeUpdate();
				try (ResultSet resultSet = insert.getGeneratedKeys();) {
					if (resultSet.next()) {
						callback.call(resultSet.getLong(1));
					}
				}
				System.out.println("saveBrandAsync: " + results);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				closePreparedStatement();
			}
		}).start();
	}

	
	/**
	 * Blank or null cells count as 0, and a decimal comma is accepted, so "3,5" parses to 3.5.
	 */
	private float parseFloat(String f) {
		if (f == null || f.isEmpty()) {
			return 0.0f;
		}
		return Float.parseFloat(f.replace(",", "."));
	}
	
	/**
	 * Records whose first cell is empty are dropped, and the rest are taken in blocks of CV.length
	 * * 2 + 5, which is 17. Record 0 names the model, records 3 to 8 are current rows and records
	 * 11 to 16 are power rows, one per CV. In each row, cells 1 to 12 match BACKUP_TIMES.
	 */
	public void importFromFile(String brandName, String fileName, Action1<Throwable> onError, Action1<Brand> onCompleted) {
		Brand brand = new Brand(brandName);
		try (CSVParser parser = CSVParser.parse(new File(fileName), Charset.defaultCharset(), CSVFormat.EXCEL.withDelimiter(';'))) {
			Observable.from(parser)
				.filter(l -> !l.get(0).isEmpty())
				.buffer(ISSBModel.CV.length * 2 + 5)
				.subscribe(l -> {
					SSBModel model = new SSBModel(l.get(0).get(0));
					brand.getModels().add(model);
					for (int i = 0; i < ISSBModel.CV.length; i++) {
						CSVRecord l1 = l.get(3 + i);
						CSVRecord l2 = l.get(ISSBModel.CV.length + 5 + i);
						for (int j = 0; j < ISSBModel.BACKUP_TIMES.length; j++) {
							model.getCurrentDischargeCharacteristics()[i][j] = parseFloat(l1.get(j + 1));
							model.getPowerDischargeCharacteristics()[i][j] = parseFloat(l2.get(j + 1));
						}
					}
				}, onError, () -> {
					// The save runs on another thread, so the brand passed to onCompleted may not
					// have its id set yet.
					saveBrandAsync(brand, id -> brand.setId(id));
					onCompleted.call(brand);
				});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
