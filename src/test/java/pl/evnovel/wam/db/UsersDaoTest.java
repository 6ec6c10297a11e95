/*
 * Runs UsersDao against the database. Each test makes a user with a unique name and an MD5
 * password hash, and removes it at the end. The tests cover login by hash, which records one login
 * per success and gives null for a wrong hash. They also cover listing, full loading, updating
 * name, hash and page flags, clearing login history and deleting.
 */
package pl.evnovel.wam.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import pl.evnovel.wam.Gui;
import pl.evnovel.wam.Main;
import pl.evnovel.wam.tools.MD5;
import pl.evnovel.wam.users.User;

class UsersDaoTest {

	private final UsersDao dao = new UsersDao(Main.DB_CREDENTIALS);

	/**
	 * Every async call is awaited for at most 10 s, so a callback that never comes fails the test
	 * instead of hanging it.
	 */
	static <T> T await(CompletableFuture<T> future) throws Exception {
		return future.get(10, TimeUnit.SECONDS);
	}

	private User save(String name, String password, String pages) throws Exception {
		// Id 0 until the DAO reports the new id, which is then set on the user.
		User user = new User(0, name, MD5.getHash(password), pages);
		CompletableFuture<Long> id = new CompletableFuture<>();
		dao.saveUserAsync(user, id::complete);
		user.setId(await(id));
		return user;
	}

	@Test
	void logsInWithTheHashOfThePasswordAndRecordsTheLogin() throws Exception {
		User saved = save("login-" + System.nanoTime(), "tajne", "10100");

		CompletableFuture<User> good = new CompletableFuture<>();
		dao.loginAsync(saved.getName(), MD5.getHash("tajne"), good::complete);
		User user = await(good);
		assertEquals(saved.getId(), user.getId());
		// The five page flags come back as the same string they were saved with.
		assertEquals("10100", user.getAvailablePagesAsString());
		assertEquals(1, user.getLogins().size());
		assertEquals(user.getLogins(), dao.getFullUser(saved.getId()).getLogins());

		CompletableFuture<User> wrong = new CompletableFuture<>();
		dao.loginAsync(saved.getName(), MD5.getHash("zle"), wrong::complete);
		// A wrong hash gives a null user instead of an error.
		assertNull(await(wrong));
		dao.deleteUserAsync(saved);
	}

	@Test
	void savesListsUpdatesClearsAndDeletesUsers() throws Exception {
		User user = save("nowy-" + System.nanoTime(), "haslo", "11111");
		assertTrue(user.getId() > 0);
		assertTrue(dao.getUsers().contains(user));
		CompletableFuture<Set<User>> loaded = new CompletableFuture<>();
		dao.loadUsersAsync(loaded::complete);
		assertTrue(await(loaded).contains(user));

		// Adds one login; the check below expects exactly one because the user is new.
		dao.putLogin(user);
		CompletableFuture<User> full = new CompletableFuture<>();
		dao.getFullUserAsync(user.getId(), full::complete);
		assertEquals(1, await(full).getLogins().size());

		user.setName(user.getName() + "-zm");
		user.setPwdHash(MD5.getHash("inne"));
		user.setAvailablePagesFromString("00011");
		dao.updateUserAsync(user);
		// The update is asynchronous, so the test polls until the new page flags are stored before
		// comparing name and hash.
		Gui.waitFor(() -> "00011".equals(dao.getFullUser(user.getId()).getAvailablePagesAsString()));
		User updated = dao.getFullUser(user.getId());
		assertEquals(user.getName(), updated.getName());
		assertEquals(MD5.getHash("inne"), updated.getPwdHash());

		CompletableFuture<Void> cleared = new CompletableFuture<>();
		dao.clearLoginHistory(user, cleared::complete);
		await(cleared);
		assertTrue(dao.getFullUser(user.getId()).getLogins().isEmpty());

		dao.deleteUserAsync(user);
		// Deleting removes the user, so the full lookup gives null and the list no longer holds
		// the user.
		Gui.waitFor(() -> dao.getFullUser(user.getId()) == null);
		assertTrue(!dao.getUsers().contains(user));
	}

}
