/*
 * Declares an empty view model, which FileTransferFragment only obtains and keeps no reference to.
 */
package com.mibevan.truyencv.ui.filetransfer

import androidx.lifecycle.ViewModel

class FileTransferViewModel : ViewModel() {
}
