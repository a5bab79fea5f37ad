package com.talvomex.plugin.api

import java.io.File

/**
 * One file of an upload: its name and MIME type as sent in the multipart part.
 */
data class FileDataPart(val fileName: String, val file: File, val type: String)
