package com.pg.service;

import com.parablu.pcbd.domain.BackUpImage;
import com.parablu.pcbd.domain.BackupBatch;
import com.parablu.pcbd.domain.ChunkDetail;
import com.parablu.pcbd.domain.Cloud;
import com.parablu.pcbd.domain.Device;
import com.parablu.pcbd.domain.RestoreBackUpImage;
import com.parablu.pcbd.domain.RestoreEvents;
import com.pg.domain.BackupFile;
import com.pg.domain.ChunkFile;
import com.pg.domain.FileInfo;
import com.pg.element.PciAuthorizationTokenElement;
import com.pg.element.RestoreElement;
import com.pg.paracloud.to.DownloadFileTO;
import com.pg.paracloud.to.DownloadTO;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletResponse;

/**
 * Service for browsing, downloading and restoring backed up files.
 */
public interface DownloadService {

	/**
	 * Gets the backup file for id.
	 * 
	 * @param userId
	 *            the user id
	 * @param deviceId
	 *            the device id
	 * @param fileId
	 *            the file id
	 * @return the backup file for id
	 */
	BackupFile getBackupFileForId(int userId, String deviceId, String fileId);

	/**
	 * Gets the backup images for base path.
	 * 
	 * @param userId
	 *            the user id
	 * @param deviceId
	 *            the device id
	 * @param folderPath
	 *            the folder path
	 * @param device
	 *            the device
	 * @param baseFolderName
	 *            the base folder name
	 * @return the backup images for base path
	 */
	List<BackUpImage> getBackupFilesForBasePath(int userId, String deviceId, String folderPath, Device device,
			String baseFolderName);

	/**
	 * Gets the base folders for device.
	 * 
	 * @param userId
	 *            the user id
	 * @param device
	 *            the device
	 * @return the base folders for device
	 */
	List<BackUpImage> getBaseFoldersForDevice(int userId, Device device);

	/**
	 * Returns nothing, so folders are collected only by adding to backUpPathWithImageList; pass a
	 * list that accepts additions.
	 */
	void getAllFolderChildrenByDevicePath(String userId, String deviceId, String path, Device device,
			int folderLevel, List<BackUpImage> backUpPathWithImageList, boolean isPstEnabled);

	public BackUpImage getBackupImageForId(int userId, Device device, String imgId);

	public FileInfo getFileFromPG(int userId, String fileId, String accessToken);

	/**
	 * Start backup batch.
	 *
	 * @param userId   the user id
	 * @param deviceId the device id
	 * @param imgId    the img id
	 */
	public String startBackupBatch(String userId, int deviceId, String imgId);

	/**
	 * Restore files from cloud.
	 * 
	 * @param cloud
	 *            the cloud
	 * @param restoreElement
	 *            the restore element
	 * @param userId
	 *            the user id
	 * @return the count
	 */
	long restoreFilesFromCloud(Cloud cloud, RestoreElement restoreElement, String usedSpace,
			HttpServletResponse response, int userId, long successCount, long folderCount,
			Map<String, Long> folderCountMap, boolean isEncrypted, String encryptionKey);

	public long countOfFilesToDownload(int userId, RestoreElement restoreElement, String parentBasePath);

	/**
	 * successCount and folderCount are primitives passed by value, so updated totals come back
	 * only through the returned long; folderCountMap is a reference and can carry changes back.
	 */
	long restoreFilesFromCloudNew(Cloud cloud, RestoreElement restoreElement, String usedSpace,
			HttpServletResponse response, int userId, long successCount, long folderCount,
			Map<String, Long> folderCountMap, String accessToken, boolean isEncrypted, String encryptionKey,
			boolean isFileOneVersion);

	/**
	 * Same pattern as getAllFolderChildrenByDevicePath, but it collects RestoreBackUpImage entries
	 * and takes isPseudoEnabled in place of isPstEnabled.
	 */
	void getAllFolderChildrenByDevicePathLatest(String userId, String deviceId, String folderPath, Device device,
			int folderLevel, List<RestoreBackUpImage> backUpPathWithImageList, boolean isPseudoEnabled);

	public List<RestoreBackUpImage> getBackupFilesForBasePathLatest(int userId, String deviceId, String folderPath,
			Device device, String baseFolderName);

	public List<RestoreBackUpImage> getBaseFoldersForDeviceLatest(int userId, Device device);

	/**
	 * userId is a String here, while most methods in this interface take it as an int.
	 */
	public DownloadTO restoreFileForExternalStorage(PciAuthorizationTokenElement authorizationDetailsElement,
			String userId, String extStgType, String userType, String restoreUrl, String path, String fileName,
			boolean isEncrypted);

	public DownloadTO downloadBackupFileForPortal(DownloadFileTO downloadFile, Cloud cloud, String userName,
			HttpServletResponse response, String deviceScheduler);

	public String createPstLatest(String unEncFilePath, String fileName, String deviceScheduler);

	public void downloadPstFileFromCloudForPortal(String bucketName, String blobName, String outputPstPath);

	public DownloadTO restoreFolderForPortal(Cloud cloud, String userId, String deviceScheduler, String path,
			String fileName, String extStgUserType, String checkIsFolder1, String rootFolder, String restoreMode,
			boolean isEncryptionEnabled, HttpServletResponse response, String restoreUrl);

	public File getDecryptedFileForPortal(String outputPath, String inputPath, String key, String deviceId,
			BufferedInputStream input, String deviceScheduler, String fileName, ChunkFile chunkFile, int counter,
			ChunkDetail chunkDetail);

	public DownloadTO downloadPstBackupFolderForPortal(DownloadFileTO downloadFile, Cloud cloud,
			HttpServletResponse response, String userId, String deviceScheduler, boolean recurseFolder,
			String restoreMode);

	/**
	 * As with the restore methods, successCount is passed by value; use the returned long as the
	 * updated count.
	 */
	public long restoreMailForBackupFolder(Cloud cloud, DownloadFileTO downloadFile, String restoreElementURL,
			String deviceScheduler, File folderName, List<BackUpImage> contentList, long successCount,
			String pathPrefix, String restoreMode, boolean isEncryptionEnabled, Device device,
			BackupBatch batchIdObj);

	/**
	 * DownloadFileTO is written fully qualified but names the same imported type used elsewhere.
	 */
	public DownloadTO downloadBackupFolderForPortal(com.pg.paracloud.to.DownloadFileTO downloadFile, Cloud cloud,
			HttpServletResponse response, String fileName, boolean recurseFolder);
	
	/**
	 * Returns nothing, so outcomes come back only through faileCount and sucessCount; as
	 * AtomicInteger they can be shared across threads and updated without extra locking.
	 */
	void restoreMailsForPst(Cloud cloud, HttpServletResponse response, DownloadFileTO downloadFile, String userId, String deviceId, File outPSTFile,
			String path, String bFolder, BackupBatch batchIdObj, AtomicInteger faileCount, AtomicInteger sucessCount, String fileURL, RestoreEvents restoreEventId);

	/**
	 * The result is a byte array, so the whole content is held in memory at once.
	 */
	public byte[] downloadContactsPhotoForPortal(DownloadFileTO downloadFile, Cloud cloud, String userName,
			String deviceScheduler);
	
	
	

}
