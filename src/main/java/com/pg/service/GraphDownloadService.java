/*
 * Declares Microsoft Graph download operations that return the content of one ChunkFile as a
 * buffered stream, chosen by version id and blob name.
 */
package com.pg.service;

import com.microsoft.graph.requests.GraphServiceClient;
import com.parablu.pcbd.domain.User;
import com.pg.domain.ChunkFile;
import com.pg.element.FileStatusElement;
import com.pg.element.PciAuthorizationTokenElement;

import java.io.BufferedInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public interface GraphDownloadService {

	/**
	 * Unlike the two priority variants, this takes an OkHttpClient and a storage identifier rather
	 * than an access token and a FileStatusElement.
	 */
	public BufferedInputStream downloadFileFromOneDrive(PciAuthorizationTokenElement token, String storageGuid,
			ChunkFile chunkFile, String cloudProviderName, String versionId, String blobName, User user,
			GraphServiceClient<Request> graphClient, OkHttpClient httpClient);

	public BufferedInputStream downloadFileFromOneDriveWithPriority1(PciAuthorizationTokenElement token,
			String workspaceToken, ChunkFile chunkFile, String accessToken, String versionId, String blobName, User user,
			FileStatusElement fileStatusElement, GraphServiceClient<Request> graphClient);

	/**
	 * Has the same parameter list as downloadFileFromOneDriveWithPriority1, so callers can swap
	 * between them without changing arguments.
	 */
	BufferedInputStream downloadFileFromSPWithPriority1(PciAuthorizationTokenElement token, String workspaceToken,
			ChunkFile chunkFile, String accessToken, String versionId, String blobName, User user,
			FileStatusElement fileStatusElement, GraphServiceClient<Request> graphClient);

}
