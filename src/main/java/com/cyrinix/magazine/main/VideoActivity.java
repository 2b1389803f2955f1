/*
 * Plays a video asset full screen. onCreate copies the asset path and a type code from
 * Application.videoInfo into static fields; onResume builds a fresh MediaPlayer, points it at the
 * asset and starts InitDataTask, whose onPostExecute swaps in the video layout and prepares and
 * starts playback once the surface exists. Playback ends with stopVideo, called when the clip
 * completes and when the activity stops. Errors while opening or starting are shown as a hint
 * using the error_video string.
 */
package com.cyrinix.magazine.main;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.cyrinix.magazine.util.Application;

public class VideoActivity extends Activity
{
	/**
	 * These are static, so they are shared by every instance. Path and type are read from
	 * Application.videoInfo each time the activity is created.
	 */
	private static MediaPlayer video;
	private static String path;
	private static int videoType;

	public String getVideoPath()
	{
		return path;
	}
	
	public int getVideoType()
	{
		return videoType;
	}
	
	private MediaPlayer.OnCompletionListener onAudioComplete = new MediaPlayer.OnCompletionListener()
	{
		public void onCompletion(MediaPlayer mediaPlayer)
		{
			stopVideo();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Read on every creation, so values set earlier through setVideoPath or setVideoType are
		// overwritten here.
		path = Application.videoInfo.getVideoPath();
		videoType = Application.videoInfo.getVideoType();
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
	    setContentView(R.layout.main);
	}
	
	@Override 
	protected void onResume() 
	{
		super.onResume();
		
		try
		{
			// A new player per resume: stopVideo released the previous one in onStop, and a
			// released MediaPlayer cannot be reused.
			video = new MediaPlayer();
			
			video.setOnCompletionListener(onAudioComplete);
			video.setLooping(false);
			
			AssetFileDescriptor fd;
			// The path is relative to the assets folder; openFd needs the asset stored
			// uncompressed in the package, otherwise it throws and the error hint is shown.
			fd = getAssets().openFd(path);
			
			video.reset();
			// Offset and length pick the asset's bytes out of the package file; closing the
			// descriptor once this call returns is allowed.
			video.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			
			new InitDataTask().execute((Void[])null);
		}
		catch(Exception e)
		{
			Application.showHint(Application.getStringFromResource(R.string.error_video));
		}
	}
	
	@Override 
	protected void onStop() 
	{ 
		stopVideo();
	     
	    super.onStop();
	}
	
	public void setVideoPath(String _path)
	{
		path = _path;
	}
	
	public void setVideoType(int i)
	{
		videoType = i;
	}
	
	public void stopVideo()
	{
		if (video != null)
	    {
    		try
    		{
				if (video != null)
				{
					video.release();
				}
    		}
    		catch(Exception e){}
	    }
	}
	
	class InitDataTask extends AsyncTask<Void, Void, Void>
	{
		int [] pixels;
		
		private int[] getResolRatio()
		{
			DisplayMetrics dm = new DisplayMetrics();
			int[] res = new int[2];
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			res[0] = dm.widthPixels;
			res[1] = dm.heightPixels;
			return res;
		}
		
		@Override  
	    protected void onPreExecute() 
	    {  
	       super.onPreExecute();
	    }
		
		@Override
	   	protected Void doInBackground(Void... params) 
	   	{
			pixels = getResolRatio();
	   		return null;
	   	}
		
		@Override
	   	protected void onPostExecute(Void result) 
	   	{
			// The surface buffer is fixed at 176 by 144 pixels; the view scales that buffer to its
			// own size on screen.
			int videoWidth = 176;
			int videoHeight = 144;
			
			setContentView(R.layout.video);
			
			SurfaceView mPreview = (SurfaceView) findViewById(R.id.SurfaceView);
			SurfaceHolder previewHolder = mPreview.getHolder();
			previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			previewHolder.setFixedSize(videoWidth, videoHeight);
					
			previewHolder.addCallback(new SurfaceHolder.Callback() 
			{

				public void surfaceDestroyed(SurfaceHolder holder) 
				{
				}

				// Playback can only start once the surface exists; prepare runs synchronously on
				// the UI thread, and any failure shows the error hint.
				public void surfaceCreated(SurfaceHolder holder) 
				{
					video.setDisplay(holder);
					try 
					{ 
					    video.prepare(); 
					    video.start();
					} 
					catch (Exception e)
					{
						Application.showHint(Application.getStringFromResource(R.string.error_video));
					}
				}

				public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) 
				{
				}
			});
	   	}
	}
}
