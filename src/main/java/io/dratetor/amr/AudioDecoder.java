/*
 * Plays an AMR-WB style file through a 16 kHz mono 16-bit AudioTrack on a background thread, as a
 * process-wide singleton. start opens the file and launches a thread that runs decodeAndPlay. That
 * method reads one frame at a time, decodes it with the native handle into 640 bytes of PCM and
 * streams the PCM to the track. stop clears mRunning and joins the thread. cleanup, reached from
 * the thread's finally block or from a failed start, stops the track and closes the file.
 */
package io.dratetor.amr;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileInputStream;

public class AudioDecoder 
{
	private static AudioDecoder mInstance;
	
    private Boolean mRunning = false;
    private Thread mThread;
    private FileInputStream mFileStream;
    private AudioTrack mAudioTrack;
    
    private int mVolume;
    /**
     * Only the header's length is kept: the decoder skips this many bytes without checking what
     * they contain.
     */
    private int amrHeadLength = "#!AMR-WB\n".getBytes().length;
    /**
     * Indexed by the 4-bit mode taken from each frame's first byte, giving how many payload bytes
     * follow that byte.
     */
    private byte[] block_size = {17, 23, 32, 36, 40, 46, 50, 58, 60, 5, 0, 0, 0, 0, 0, 0};
    private long mHandle = AmrDecoder.init();
    
    private AudioListener mListener;
    
    private AudioDecoder()
    {
    	int bufferSize = AudioTrack.getMinBufferSize(16000,
    			AudioFormat.CHANNEL_OUT_MONO,
    			AudioFormat.ENCODING_PCM_16BIT);
    	mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
    			16000,
    			AudioFormat.CHANNEL_OUT_MONO,
    			AudioFormat.ENCODING_PCM_16BIT,
    			bufferSize,
    			AudioTrack.MODE_STREAM);
    	mRunning = false;
    }
    
    public static AudioDecoder getInstance()
    {
    	// Created lazily on the first call; the re-check inside the class lock means concurrent
    	// first calls build one instance.
    	if(mInstance == null)
    	{
    		synchronized(AudioDecoder.class)
    		{
    			if(mInstance == null)
    			{
    				mInstance = new AudioDecoder();
    			}
    		}
    	}
    	
    	return mInstance;
    }
    
    public void start(String fileName) throws Exception
    {
    	// A second start while a file is playing is ignored, and the current file keeps playing.
    	if(mRunning)
    		return;
    	
    	mVolume = 0;

        File file = new File(fileName);
        
        try
        {
	        // If anything in this block throws, cleanup stops the track and resets state before
	        // the exception is rethrown.
	        mAudioTrack.play();
			mFileStream = new FileInputStream(file);
			mThread = new Thread(new Runnable(){
				@Override
				public void run()
				{
					decodeAndPlay();
				}
			}, "Audio Play Thread");
			
			// Set before the thread starts, so the loop in decodeAndPlay does not see false and
			// stop after the first frame.
			mRunning = true;
			mThread.start();
        }
        catch(Exception e)
        {
        	cleanup();
        	throw e;
        }
    }
    
    public void decodeAndPlay()
    {
    	try
    	{
	    	int fileSize = mFileStream.available();
	    	mFileStream.skip(amrHeadLength);
			int pos = amrHeadLength;
	    	
	    	byte[] amr = new byte[64];
			byte[] buffer = new byte[640];
			
			// Loops while pos is below the size measured when the file was opened and a one-byte
			// frame header can still be read; pos already includes the skipped file header.
			while(pos < fileSize && 1 == mFileStream.read(amr, 0, 1))
			{
				pos += 1;
				// Example: header byte 0x10 gives (0x10 >> 3) & 0x0f = 2, so block_size[2] = 32
				// payload bytes are read into amr[1..32]. The largest entry, 60, plus the header
				// byte fits the 64-byte array.
				int mode = (amr[0] >> 3) & 0x0f ;
				short data_size = block_size[mode];
				
				// A short read means the final frame is truncated, and playback ends at that
				// point.
				if(data_size != mFileStream.read(amr, 1, data_size))
					break;
				
	        	pos += data_size;
				AmrDecoder.decode(mHandle, amr, buffer);
                if(data_size > 0)
                    mVolume = Math.abs((short)((buffer[1]&0xff)<<8 | (buffer[0]&0xff)))/328;
				// Each frame decodes to 640 bytes, which is 320 samples or 20 ms at 16 kHz,
				// written whole to the stream-mode track.
				mAudioTrack.write(buffer, 0, 640);
				
				// Checked after the write, so stop waits at most for the frame in progress; the
				// listener's end callback still runs after this break.
				if(!mRunning)
					break;
			}
            if(mListener!=null){
                mListener.end();
            }
    	}
        catch(Exception e)
		{
		}
    	finally
    	{
    		// Runs on every exit from the thread, including after an exception that skipped the
    		// listener callback.
    		cleanup();
    	}
    }
    
    public void stop()
    {
    	if(mRunning)
    	{
    		mRunning = false;
    		
    		try
    		{
        		// Waits until the playback thread has finished, which includes its own cleanup.
        		mThread.join();
    		}
    		catch(Exception e)
    		{
    			cleanup();
    		}
    		
    		mThread = null;
    	}
    }
    
    public int getVolume()
    {
        return mVolume;
    }
    
    public boolean isRunning()
    {
        return mRunning & mThread != null;
    }

    private void cleanup()
    {
    	mRunning = false;
    	mVolume = 0;
    	
    	try
    	{
			if(mAudioTrack != null)
				mAudioTrack.stop();
			
			if(mFileStream != null)
			{
				mFileStream.close();
				mFileStream = null;
			}
    	}
    	catch(Exception e)
    	{
    	}
    }

    /**
     * 设置播放监听器.
     * @param listener  监听器对象
     */
    public void setListener(AudioListener listener){
        this.mListener = listener;
    }
}
