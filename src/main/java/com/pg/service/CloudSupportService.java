/*
 * Declares the cloud storage operations the backup code relies on: uploading files or chunks,
 * opening download streams, deleting stored objects, counting folder contents and checking a
 * provider connection. Each call gets a Cloud record for the target provider. Where a call needs
 * them, it also gets the bucket, user and provider clients (a Graph client, an OkHttp client or an
 * access token). The interface has no fields, so all state travels in the arguments.
 */
package com.pg.service;

import com.google.common.util.concurrent.RateLimiter;
import com.microsoft.graph.requests.GraphServiceClient;
import com.parablu.pcbd.domain.ChunkDetail;
import com.parablu.pcbd.domain.Cloud;
import com.parablu.pcbd.domain.User;
import com.pg.domain.BackupFile;
import com.pg.domain.ChunkFile;
import com.pg.element.FileStatusElement;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Service for uploading, downloading and deleting files in cloud storage.
 */
public interface CloudSupportService {

	/**
	 * Upload to cloud.
	 *
	 * @param cloud      the cloud
	 * @param bucketName the bucket name
	 * @param file       the file
	 * @param user       the user
	 * @return the file status element
	 */
	FileStatusElement uploadToCloud(Cloud cloud, String bucketName, File file, User user, boolean isEncrypted,
			String encryptionKey, RateLimiter rateLimiter, BackupFile backupFile, String cloudFolderName,
			boolean isLatest, GraphServiceClient<Request> graphClient, OkHttpClient okHttpClient, String accessToken,
			String restoreURL);

	/**
	 * The returned stream belongs to the caller, which must close it after reading the chunk.
	 */
	BufferedInputStream downloadFile(Cloud cloud, String bucketName, String folderPath, String deviceId,
			String userId, String key, ChunkFile chunkFile, boolean isEncrypted, BackupFile backupFile,
			FileStatusElement fileStatusElement, String chunkCloudName, ChunkDetail chunkDetail, String accessToken,
			GraphServiceClient<Request> graphClient);

	/**
	 * Unlike deleteFile, this takes a path relative to the bucket plus an existence flag, and
	 * reports the outcome in the returned FileStatusElement.
	 */
	FileStatusElement deleteFromCloud(Cloud cloud, String userId, String bucketName, String relPath,
			boolean doesFileExist, ChunkDetail chunkDetail);

	void deleteFile(Cloud cloud, BackupFile file);

	int getCountOfFilesInFolder(Cloud cloud, String bucketName, String folderName, String user);

	/**
	 * This overload of uploadToCloud reports only a boolean result instead of a FileStatusElement.
	 */
	boolean uploadToCloud(String bucketName, String userId, String deviceId, String privatePathOfCloud, String fileName,
			File sourceFile, String chunkName, boolean isPgeEnabled, Cloud cloud, boolean isFolder,
			String storageProviderName);

	boolean uploadToOneDrive(int userId, String privatePathOfCloud, File sourceFile, BackupFile backupFile, String chunkName, boolean isFolder);

	/**
	 * linkId is a mutable StringBuilder, so the method can pass back a second value through it
	 * besides the String it returns.
	 */
	String checkOdbFolders(Cloud cloud, String privatePathOfCloud, String chunkFileName, Map<String, Long> children,  StringBuilder linkId);

	/**
	 * Returns nothing, so a failed check can reach the caller only as an exception.
	 */
	void checkAzureBlobConnection(Cloud azureCloud);


}
