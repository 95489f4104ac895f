/*
 * Finds video files (.mp4, .3gp) and lyric files (.lrc) by walking external storage recursively,
 * and keeps each list in memory. getVideoFilePathList runs the video scan once and keeps the path
 * strings until removeFilePathList clears them, so the next call scans again. getLyric fills the
 * lyric list on first use, then matches a song name against the stored paths. That list is never
 * cleared, so lyric files added later are not found.
 */
package com.obdaria.pushingx.data;

import android.app.Activity;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class MedieDatas extends JustoneDatas {

	private File path = Environment.getExternalStorageDirectory().getAbsoluteFile();
	/**
	 * Matches pile up across calls and only removeFilePathList empties this list, so scanning
	 * twice without clearing adds each file again.
	 */
	private List<File> file_list = new ArrayList<File>();
	private List<File> lyric_file_list = new ArrayList<File>();
	private ArrayList<String> filePathList;
	public Activity activity;
	
	public MedieDatas(DataManager dataManager) {
		super(dataManager);
	}

	@Override
	public void update(Observable observable, Object arg) {

	}
	
	/**
	 * Depth-first walk that adds every file ending in .mp4, .MP4, .3gp or .3GP; mixed-case endings
	 * such as .Mp4 do not match. A null listing is skipped.
	 */
	public void getVideoFileList( File path ) {   
        File[] file = path.listFiles();                
        if(file!=null){                   
            for( int i = 0; i < file.length; i++ ) 
            {                 
                if( file[i].isDirectory() ) 
                {               
                	getVideoFileList(file[i]);           
                }				                                
                else{
                	if(file[i].toString().endsWith(".mp4")||file[i].toString().endsWith(".MP4")
                			||file[i].toString().endsWith(".3gp")||file[i].toString().endsWith(".3GP")){
                		file_list.add(file[i]);
                		
                	}
                }                                                                                                      
            }                           
        }     
    }
	
	public void getLyricFileList( File path ) {   
        File[] file = path.listFiles();                
        if(file!=null){                   
            for( int i = 0; i < file.length; i++ ) 
            {                 
                if( file[i].isDirectory() ) 
                {               
                	getLyricFileList(file[i]);           
                }				                                
                else
                if(file[i].toString().endsWith(".lrc")||file[i].toString().endsWith(".LRC")){
                	lyric_file_list.add(file[i]);
                }    
            }                           
        }     
    }
	
	
	
	/**
	 * 从歌词文件中找出匹配的文件
	 * @param songName
	 * @return null 没找到。找到则返回歌词文件内容
	 */
	public String getLyric(String songName) {
		if (lyric_file_list.isEmpty()){
			getLyricFileList(path);
		}
		
		// The first stored path ending in songName plus .lrc or .LRC is read. If reading fails,
		// the stack trace is printed and the search moves on, and null is returned only when no
		// match can be read.
		for (int i = 0 ; i < lyric_file_list.size() ; i ++){
			if (lyric_file_list.get(i).toString().endsWith(songName+".lrc")
					||lyric_file_list.get(i).toString().endsWith(songName+".LRC")){
				try (FileInputStream ips = new FileInputStream(lyric_file_list.get(i))) {
					
				    ByteArrayOutputStream ops = new ByteArrayOutputStream();
				    byte[] buffer = new byte[1024];
				    int len = -1;
				    while ((len = ips.read(buffer)) != -1) {
				    	ops.write(buffer, 0, len);
				    }
				    byte[] data = ops.toByteArray();
				    // The whole file is buffered before decoding as UTF-8, so a multibyte
				    // character split across 1 KB reads stays whole.
				    String s = new String(data,"UTF-8");
				    ops.close();
				    return s;
				    
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		}

		return null;
	}
	
	public ArrayList<String> getVideoFilePathList( Activity activity) {
		this.activity = activity;
			// The list is built only on the first call; later calls just store the activity and
			// return the same list.
			if(filePathList==null){
				getVideoFileList(path);
				filePathList = new ArrayList<String>();
				for(int i=0;i<file_list.size();i++){
					filePathList.add(file_list.get(i).toString());
				}
			}
			return filePathList;
	}
	
	public void removeFilePathList(){
		filePathList.clear();
		file_list.clear();
		filePathList = null;
	}
}
