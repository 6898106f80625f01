package com.pg.service;

import com.parablu.pcbd.domain.Device;
import com.pg.element.BackupElement;
import com.pg.element.FileUploadDetailsElement;

/**
 * Service for backing up externally stored files.
 */
public interface BackupService
{

	/**
	 * Upload external file to back up.
	 * 
	 * @param userId
	 *            the user id
	 * @param accessToken
	 *            the access token
	 * @param backupElement
	 *            the backup element
	 * @param device
	 *            the device
	 * @param fileId
	 *            the file id
	 * @param uploadEnabled
	 *            whether upload is enabled
	 * @return the file upload details element
	 */
	public FileUploadDetailsElement uploadExternalFileToBackUp(int userId, String accessToken,
			BackupElement backupElement, Device device, String fileId, boolean uploadEnabled);

	/**
	 * Takes the link, its id and a success flag; as a primitive boolean the flag cannot be null,
	 * so every call must state an outcome.
	 */
	public void updateLInkGen(String linkId, String link, boolean linkGenerationSuccess);

}
