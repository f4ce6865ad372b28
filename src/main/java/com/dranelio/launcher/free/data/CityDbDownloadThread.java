/*
 * Downloads the city database from the given URL to the owner's file path on a separate thread,
 * then records success or failure in CityDatabase.state.
 */
package com.dranelio.launcher.free.data;

import com.dranelio.launcher.free.utils.HttpUtils;

class CityDbDownloadThread extends Thread { 
    final CityDatabase owner;
    final String url;
     
    CityDbDownloadThread(CityDatabase owner, String url) {
        this.owner = owner;
        this.url = url;
    }
    
    @Override
    public void run() { 
        String dbPath = owner.getDbPath();
        int result = HttpUtils.downloadFile(this.url, dbPath);
        // Result codes 1 and -1 both count as success; any other code marks the download as
        // failed.
        if (result == 1 || result == -1) {
        	owner.state = 1;  
        } else {
        	owner.state = -1;
        }
    }
}
