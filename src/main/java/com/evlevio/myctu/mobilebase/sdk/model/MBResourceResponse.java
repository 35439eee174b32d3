package com.evlevio.myctu.mobilebase.sdk.model;

/**
 * Reply of the resource upload: {"success": true, "resourceFile": {"id": "...", "length": bytes}}.
 */
public class MBResourceResponse {

	public boolean success;
	private ResourceFile resourceFile;

	public ResourceFile getResourceFile() {
		return resourceFile;
	}

	public static class ResourceFile {
		public String id;
		public long length;
	}
}
