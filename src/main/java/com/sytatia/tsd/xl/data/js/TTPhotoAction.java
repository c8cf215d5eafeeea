/*
 * Data holder for a photo action: id, action string and cb.
 */
package com.sytatia.tsd.xl.data.js;

import lombok.Data;

/*
 *     id: '',
 *     cb: '',
 *     action: ''
 */
@Data
public class TTPhotoAction {
    String id;
    String cb;
    String action;
}
