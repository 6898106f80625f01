/*
 * Builds dynamic proxies of BackupService, CloudSupportService, DownloadService and
 * GraphDownloadService and calls their methods with concrete argument types. The service helper
 * passes each called method's name and arguments to a per-test lambda that picks the result, and
 * it turns a null answer for a primitive return into that type's zero. Some lambdas write into
 * mutable arguments such as a StringBuilder, caller-owned lists or AtomicInteger counters. The
 * tests then read those arguments back, which proves the argument positions. Reflection checks pin
 * return types and generic parameter types that a plain call would not catch.
 */
package com.pg.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.common.util.concurrent.RateLimiter;
import com.microsoft.graph.requests.GraphServiceClient;
import com.parablu.pcbd.domain.BackUpImage;
import com.parablu.pcbd.domain.BackupBatch;
import com.parablu.pcbd.domain.ChunkDetail;
import com.parablu.pcbd.domain.Cloud;
import com.parablu.pcbd.domain.Device;
import com.parablu.pcbd.domain.RestoreBackUpImage;
import com.parablu.pcbd.domain.RestoreEvents;
import com.parablu.pcbd.domain.User;
import com.pg.domain.BackupFile;
import com.pg.domain.ChunkFile;
import com.pg.domain.FileInfo;
import com.pg.element.BackupElement;
import com.pg.element.FileStatusElement;
import com.pg.element.FileUploadDetailsElement;
import com.pg.element.PciAuthorizationTokenElement;
import com.pg.element.RestoreElement;
import com.pg.paracloud.to.DownloadFileTO;
import com.pg.paracloud.to.DownloadTO;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.jupiter.api.Test;

/**
 * One test a job: each implements a service as a caller would and calls the job's methods through
 * the interface with the types of its signatures, so a changed contract fails to compile or to pass.
 */
class ServiceContractsTest {

	/**
	 * Shared empty domain objects passed wherever a signature needs one; no answer in this class
	 * inspects them, so their content does not matter.
	 */
	private final Cloud cloud = new Cloud();
	private final Device device = new Device();
	private final User user = new User();
	private final ChunkFile chunkFile = new ChunkFile();
	private final BackupFile backupFile = new BackupFile();
	private final DownloadFileTO downloadFile = new DownloadFileTO();
	/**
	 * Left null because no answer touches these arguments, while the declared types still select
	 * the overloads taking HttpServletResponse or GraphServiceClient<Request>.
	 */
	private final HttpServletResponse response = null;
	private final GraphServiceClient<Request> graphClient = null;

	/** Answers each call with answer's result, or the return type's default. */
	private <T> T service(Class<T> type, BiFunction<String, Object[], Object> answer) {
		// The proxy implements only the given interface, loaded by that interface's class loader;
		// every call on it, including equals, hashCode and toString, reaches this handler.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			Object result = answer.apply(method.getName(), args);
			Class<?> returnType = method.getReturnType();
			// A null answer for a primitive return would make the proxy throw NullPointerException
			// on unboxing, so a one-element array of that type supplies its zero, e.g. 0L for long
			// or false for boolean; void is excluded because Array.newInstance rejects void.class,
			// and for void the proxy discards the answer anyway.
			return result == null && returnType.isPrimitive() && returnType != void.class
					? Array.get(Array.newInstance(returnType, 1), 0) : result;
		}));
	}

	@Test
	void backUpExternalFiles() throws Exception {
		FileUploadDetailsElement details = new FileUploadDetailsElement();
		// Every method answers details, so the void updateLInkGen call simply drops it.
		BackupService backup = service(BackupService.class, (name, args) -> details);

		assertSame(details, backup.uploadExternalFileToBackUp(1, "token", new BackupElement(), device, "file-1", true));
		backup.updateLInkGen("link-1", "https://link", false);

		// Reflection fixes updateLInkGen to exactly (String, String, boolean) returning void; the
		// call statement above would still compile if it gained a return type.
		Method updateLink = BackupService.class.getMethod("updateLInkGen", String.class, String.class, boolean.class);
		assertEquals(void.class, updateLink.getReturnType());
	}

	@Test
	void cloudStorage() throws Exception {
		// Only checkOdbFolders does work: it appends to its argument at index 4, the
		// StringBuilder, and returns a folder id, so the assertion below proves the builder's
		// position.
		CloudSupportService storage = service(CloudSupportService.class, (name, args) -> {
			if (name.equals("checkOdbFolders")) {
				((StringBuilder) args[4]).append("link-7");
				return "folder-7";
			}
			return null;
		});
		// The file is never created on disk; File only holds the path.
		File file = new File("a.txt");

		// Two uploadToCloud overloads are exercised: this fourteen-parameter one returns
		// FileStatusElement, and the eleven-parameter one below returns boolean. status is null
		// here because the answer returns null, and it flows on into downloadFile.
		FileStatusElement status = storage.uploadToCloud(cloud, "bucket", file, user, true, "key",
				RateLimiter.create(10), backupFile, "folder", true, graphClient, new OkHttpClient(), "token", "url");
		// uploaded, onOneDrive and count come back as false and 0 through the default-value branch
		// in service.
		boolean uploaded = storage.uploadToCloud("bucket", "7", "dev", "private", "a.txt", file, "chunk", false,
				cloud, false, "provider");
		boolean onOneDrive = storage.uploadToOneDrive(7, "private", file, backupFile, "chunk", false);
		BufferedInputStream in = storage.downloadFile(cloud, "bucket", "folder", "dev", "7", "key", chunkFile, true,
				backupFile, status, "chunk", new ChunkDetail(), "token", graphClient);
		FileStatusElement deleted = storage.deleteFromCloud(cloud, "7", "bucket", "rel", true, new ChunkDetail());
		storage.deleteFile(cloud, backupFile);
		int count = storage.getCountOfFilesInFolder(cloud, "bucket", "folder", "7");
		StringBuilder linkId = new StringBuilder();
		String folderId = storage.checkOdbFolders(cloud, "private", "chunk", new HashMap<>(), linkId);
		storage.checkAzureBlobConnection(cloud);

		// List.of rejects null elements, so this also fails if checkOdbFolders returns null.
		assertEquals(List.of("folder-7", "link-7"), List.of(folderId, linkId.toString()));
		// getMethod needs the exact erased parameter list. Index 10 is the GraphServiceClient
		// parameter, whose Request type argument survives in the generic signature and is compared
		// as text.
		Method upload = CloudSupportService.class.getMethod("uploadToCloud", Cloud.class, String.class, File.class,
				User.class, boolean.class, String.class, RateLimiter.class, BackupFile.class, String.class,
				boolean.class, GraphServiceClient.class, OkHttpClient.class, String.class, String.class);
		assertEquals("com.microsoft.graph.requests.GraphServiceClient<okhttp3.Request>",
				upload.getGenericParameterTypes()[10].getTypeName());
	}

	@Test
	void browseBackups() {
		// Both getAllFolderChildren methods add one element to the caller's list at index 5,
		// RestoreBackUpImage for the Latest variant and BackUpImage otherwise.
		// countOfFilesToDownload answers 5L, which must be a Long, since an Integer would fail the
		// proxy's cast to the long return type.
		DownloadService download = service(DownloadService.class, (name, args) -> {
			if (name.startsWith("getAllFolderChildren")) {
				((List<Object>) args[5]).add(name.endsWith("Latest") ? new RestoreBackUpImage() : new BackUpImage());
			}
			return name.equals("countOfFilesToDownload") ? 5L : null;
		});

		BackupFile file = download.getBackupFileForId(7, "dev", "file-1");
		List<BackUpImage> images = download.getBackupFilesForBasePath(7, "dev", "/docs", device, "docs");
		List<RestoreBackUpImage> latest = download.getBackupFilesForBasePathLatest(7, "dev", "/docs", device, "docs");
		List<BackUpImage> bases = download.getBaseFoldersForDevice(7, device);
		List<RestoreBackUpImage> latestBases = download.getBaseFoldersForDeviceLatest(7, device);
		// Results arrive in a caller-supplied list rather than a return value, so the test keeps
		// the list to count it afterwards.
		List<BackUpImage> children = new ArrayList<>();
		download.getAllFolderChildrenByDevicePath("7", "dev", "/docs", device, 1, children, false);
		List<RestoreBackUpImage> latestChildren = new ArrayList<>();
		download.getAllFolderChildrenByDevicePathLatest("7", "dev", "/docs", device, 1, latestChildren, true);
		BackUpImage image = download.getBackupImageForId(7, device, "img-1");
		FileInfo info = download.getFileFromPG(7, "file-1", "token");
		long toDownload = download.countOfFilesToDownload(7, new RestoreElement(), "/docs");

		// Expected sizes 1 and 1 from the two filled lists, plus 5 from the count. Integer and
		// Long are mixed to match size() and the long result.
		assertEquals(List.of(1, 1, 5L), List.of(children.size(), latestChildren.size(), toDownload));
	}

	@Test
	void restoreAndDownload() {
		byte[] photo = { 1, 2 };
		// The cast (long) args[5] only succeeds if the sixth parameter is long, and each restore
		// adds one to it. restored = 1 + 1 = 2 feeds the next call, so restoredNew = 2 + 1 = 3.
		DownloadService download = service(DownloadService.class, (name, args) -> switch (name) {
			case "restoreFilesFromCloud", "restoreFilesFromCloudNew" -> (long) args[5] + 1;
			case "downloadContactsPhotoForPortal" -> photo;
			default -> null;
		});

		// batch, external, file, folder, decrypted and zipped are null; assigning them only fixes
		// each return type at compile time.
		String batch = download.startBackupBatch("7", 3, "img-1");
		long restored = download.restoreFilesFromCloud(cloud, new RestoreElement(), "0", response, 7, 1, 0,
				new HashMap<>(), false, null);
		long restoredNew = download.restoreFilesFromCloudNew(cloud, new RestoreElement(), "0", response, 7, restored,
				0, new HashMap<>(), "token", false, null, true);
		DownloadTO external = download.restoreFileForExternalStorage(new PciAuthorizationTokenElement(), "7", "s3",
				"user", "url", "/docs", "a.txt", false);
		DownloadTO file = download.downloadBackupFileForPortal(downloadFile, cloud, "ann", response, "daily");
		DownloadTO folder = download.restoreFolderForPortal(cloud, "7", "daily", "/docs", "a.txt", "user", "false",
				"docs", "zip", false, response, "url");
		// The stream wraps the photo bytes, but no answer reads it.
		File decrypted = download.getDecryptedFileForPortal("out", "in", "key", "dev",
				new BufferedInputStream(new ByteArrayInputStream(photo)), "daily", "a.txt", chunkFile, 0,
				new ChunkDetail());
		DownloadTO zipped = download.downloadBackupFolderForPortal(downloadFile, cloud, response, "docs.zip", true);

		assertEquals(3, restoredNew);
		// The answer hands back photo itself, so this confirms downloadContactsPhotoForPortal
		// returns byte[] with that content.
		assertArrayEquals(photo, download.downloadContactsPhotoForPortal(downloadFile, cloud, "ann", "daily"));
	}

	@Test
	void mailAndPstRestore() {
		// restoreMailsForPst adds 1 to the counter at index 9 and 4 to the one at index 10.
		// restoreMailForBackupFolder returns its argument at index 6 plus 2. This gives restored =
		// 1 + 2 = 3, failed = 1 and succeeded = 4.
		DownloadService download = service(DownloadService.class, (name, args) -> {
			if (name.equals("restoreMailsForPst")) {
				((AtomicInteger) args[9]).incrementAndGet();
				((AtomicInteger) args[10]).addAndGet(4);
			}
			return name.equals("restoreMailForBackupFolder") ? (long) args[6] + 2 : null;
		});

		String pst = download.createPstLatest("/tmp/mail", "mail.pst", "daily");
		download.downloadPstFileFromCloudForPortal("bucket", "blob", "/tmp/out.pst");
		DownloadTO folder = download.downloadPstBackupFolderForPortal(downloadFile, cloud, response, "7", "daily",
				true, "pst");
		long restored = download.restoreMailForBackupFolder(cloud, downloadFile, "url", "daily", new File("inbox"),
				new ArrayList<>(), 1, "/", "pst", false, device, new BackupBatch());
		// Counters are created here and updated by the call, so their values after it show which
		// argument slot each occupies.
		AtomicInteger failed = new AtomicInteger();
		AtomicInteger succeeded = new AtomicInteger();
		download.restoreMailsForPst(cloud, response, downloadFile, "7", "dev", new File("out.pst"), "/", "inbox",
				new BackupBatch(), failed, succeeded, "url", new RestoreEvents());

		assertEquals(List.of(3L, 1, 4), List.of(restored, failed.get(), succeeded.get()));
	}

	@Test
	void graphDownloads() {
		// An empty stream suffices because the assertions compare identity, not data.
		BufferedInputStream content = new BufferedInputStream(new ByteArrayInputStream(new byte[0]));
		GraphDownloadService graph = service(GraphDownloadService.class, (name, args) -> content);
		PciAuthorizationTokenElement token = new PciAuthorizationTokenElement();

		assertSame(content, graph.downloadFileFromOneDrive(token, "guid", chunkFile, "onedrive", "v1", "blob", user,
				graphClient, new OkHttpClient()));
		assertSame(content, graph.downloadFileFromOneDriveWithPriority1(token, "ws", chunkFile, "token", "v1", "blob",
				user, new FileStatusElement(), graphClient));
		assertSame(content, graph.downloadFileFromSPWithPriority1(token, "ws", chunkFile, "token", "v1", "blob", user,
				new FileStatusElement(), graphClient));

		// Collects the generic parameter lists of every public method ending in WithPriority1.
		// Exactly two must exist, and they must have identical parameter types, so
		// downloadFileFromOneDriveWithPriority1 and downloadFileFromSPWithPriority1 cannot drift
		// apart.
		List<List<Type>> priority1 = Arrays.stream(GraphDownloadService.class.getMethods())
				.filter(method -> method.getName().endsWith("WithPriority1"))
				.map(method -> List.of(method.getGenericParameterTypes())).toList();
		assertEquals(2, priority1.size());
		assertEquals(priority1.get(0), priority1.get(1));
	}
}
