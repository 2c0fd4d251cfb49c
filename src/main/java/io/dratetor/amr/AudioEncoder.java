/*
 * Records 16 kHz mono 16-bit microphone audio on a background thread and writes it to a file as
 * natively encoded frames behind a 9-byte text header. Samples can optionally pass through
 * SoundTouch first. start writes the header, opens the AudioRecord and launches recordAndEncode,
 * which reads PCM, updates the volume and hands the data to encode. encode cuts the stream into
 * 640-byte chunks, carries any tail over to the next call in mRemainData, and counts 20 ms per
 * chunk against a 60-second limit. stop clears mRunning, joins the thread and returns the recorded
 * time in whole seconds.
 */
package io.dratetor.amr;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.surina.soundtouch.SoundTouch;

public class AudioEncoder 
{
	private static AudioEncoder mInstance;
	
    /**
     * Limit in milliseconds, compared with mDuration; 60000 ms is 3000 chunks of 20 ms.
     */
    private float mTimeLimit = 60000.0f;
	private boolean mRunning = false;
	private boolean mEnableSoundtouch = false;
    private Thread mThread;
    private AudioRecord mAudioRecord;
    private FileOutputStream mFileOutStream;
    
    private int mVolume;
    private int mDuration;
    /**
     * start writes this array, or the one below when its second argument is true, before any
     * audio.
     */
    private byte[] mHeaderBytes = "#!AMR-WB\n".getBytes();
    private byte[] mObfuscatedHeaderBytes = "#!BNS-XC\n".getBytes();
    /**
     * Holds a tail shorter than 640 bytes between encode calls, so it cannot overflow;
     * mRemainDataLen is how much of it is filled.
     */
    private byte[] mRemainData = new byte[640];
    private int mRemainDataLen = 0;
    
    /**
     * Native encoder handle from init, reused by every recording of this singleton.
     */
    private long handle = AmrEncoder.init();
    private int mBufferSize;
    private SoundTouch mSoundTouch;

    private AudioListener mListener;

    private AudioEncoder()
    {
    	// The same size is used for the AudioRecord buffer and for each read in recordAndEncode.
    	mBufferSize = AudioRecord.getMinBufferSize(16000,
    			AudioFormat.CHANNEL_IN_MONO,
    			AudioFormat.ENCODING_PCM_16BIT);
    	mSoundTouch = new SoundTouch();
    }
    
    public static AudioEncoder getInstance()
    {    		
    	if(mInstance == null)
    	{
    		synchronized(AudioEncoder.class)
    		{
    			if(mInstance == null)
    			{
    				mInstance = new AudioEncoder();
    			}
    		}
    	}
    	
    	return mInstance;
    }
    
    /**
     * 开始录音
     * @param fileName 数据输出路径
     * @param isObfuscated 是否写入混淆的文件头
     * @return 是否成功开始录音
     * @throws Exception 录音过程出现了异常
     */
    public boolean start(String fileName, boolean isObfuscated) throws Exception
    {
    	// Returns false instead of starting a second recording.
    	if(mRunning)
    		return false;
    	
    	mVolume = 0;
    	mDuration = 0;
    	
    	try
    	{
            File file= new File(fileName);

	        if (!file.exists()) {
	        	file.createNewFile();
	        }
	        
			mFileOutStream = new FileOutputStream(file);
			// The header goes into the file before the recorder is opened.
			if(isObfuscated)
				mFileOutStream.write(mObfuscatedHeaderBytes);
			else
				mFileOutStream.write(mHeaderBytes);
			
			try
			{
				if(mAudioRecord == null)
				{
					mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,  
							16000,
							AudioFormat.CHANNEL_IN_MONO, 
							AudioFormat.ENCODING_PCM_16BIT, 
							mBufferSize);
				}
				
				// A recorder that failed to initialize is released and dropped, so the next start
				// builds a fresh one.
				if(mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED)
				{
					mAudioRecord.release();
					mAudioRecord = null;
					return false;
				}
			}
			catch(Exception e)
			{
				// Releases a partly built recorder before the exception is rethrown.
				if(mAudioRecord != null)
				{
					mAudioRecord.release();
					mAudioRecord = null;
				}

				throw e;
			}

			mAudioRecord.startRecording();
			mThread = new Thread(new Runnable(){
				@Override
				public void run()
				{
					recordAndEncode();
				}
			}, "Audio Record Thread");
			
			// Set before the thread starts so that the loop in recordAndEncode runs.
			mRunning = true;
			mThread.start();
        }
        catch(Exception e)
        {
        	throw e;
        }
    	
    	return true;
    }
    

    private void recordAndEncode()
    {
    	byte[] buffer = new byte[mBufferSize];
    	byte[] encodeBuffer = new byte[640];
    	
    	while(mRunning)  
    	{
            // Blocks until up to mBufferSize bytes arrive; a negative result is an AudioRecord
            // error code and ends recording.
            int bufferReadResult = mAudioRecord.read(buffer, 0, mBufferSize);
            if(bufferReadResult < 0)
            	break;
            
            // Uses only the first sample of the read. Its absolute value divided by 328 gives 0 to
            // 99; for example, 16400 gives 50.
            mVolume = Math.abs((short)((buffer[1]&0xff)<<8 | (buffer[0]&0xff)))/328;
            
        	if(mEnableSoundtouch)
        	{
                // After this branch, bufferReadResult is the count reported by mSoundTouch, not by
                // the recorder. The buffer is enlarged only when that count is larger than the
                // buffer.
                mSoundTouch.put(buffer, bufferReadResult, 16000, 1);
                bufferReadResult = mSoundTouch.bufferSize(1);
                    
                if(bufferReadResult != 0 && buffer.length < bufferReadResult)
                    buffer = new byte[bufferReadResult];

                mSoundTouch.receive(buffer, 1);
            }
            
            // A zero count, for example when SoundTouch has nothing ready yet, skips encoding for
            // this pass.
            if (bufferReadResult > 0)
            	encode(buffer, bufferReadResult, encodeBuffer);
    	}

    	if(mEnableSoundtouch)
    	{
    		mSoundTouch.flush();
    		int bufferReadResult = mSoundTouch.bufferSize(1);
    		buffer = new byte[bufferReadResult];
    		encode(buffer, bufferReadResult, encodeBuffer);
    	}
    	
    	// The recording thread releases the recorder and closes the file itself once the loop
    	// ends.
    	cleanup();
    }
    
    /**
     * 录制转码方法
     * @param buffer 输入音频数据
     * @param length 输入音频数据长度
     * @param encodeBuffer 输出音频数据
     */
    private void encode(byte[] buffer, int length, byte[] encodeBuffer)
    {
    	// Example: a 220-byte tail plus 1500 new bytes becomes one 1720-byte array. That array is
    	// encoded as two chunks, and 440 bytes are carried forward.
    	if(mRemainDataLen != 0)
    	{
    		byte[] newBuffer = new byte[mRemainDataLen + length];
    		System.arraycopy(mRemainData, 0, newBuffer, 0, mRemainDataLen);
    		System.arraycopy(buffer, 0, newBuffer, mRemainDataLen, length);
    		length += mRemainDataLen;
    		mRemainDataLen = 0;
    		buffer = newBuffer;
    	}
    	 
		for (int offset = 0; offset < length; offset += 640)
		{
            // Each pass counts 20 ms, because 640 bytes are 320 16-bit samples at 16 kHz.
            mDuration += 20;
			// At the limit, cleanup closes the file and clears mRunning, which also ends the loop
			// in recordAndEncode. The listener hears end first, and stop then finds mRunning
			// already false.
			if(mTimeLimit <= mDuration)
			{
                cleanup();
				if(mListener != null)
					mListener.end();

                stop();
                break;
			}

			if(length - offset < 640)
			{
				mRemainDataLen = length - offset;
				System.arraycopy(buffer, offset, mRemainData, 0, mRemainDataLen);
				break;
			}
			
			// The native encoder reads 640 bytes starting at offset; a result of zero or less ends
			// this call.
			int encode_size = AmrEncoder.encode(handle, buffer, offset, encodeBuffer);
            if(encode_size <=0)
                break;
			try
			{
				mFileOutStream.write(encodeBuffer, 0, encode_size);
			}
			catch(IOException e)
			{
				// A failed write is only logged, and the loop goes on with the next chunk.
				e.printStackTrace();
			}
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
    
    /**
     * 结束录音.
     * @return 录音时长
     */
    public int stop()
    {
    	if(mRunning)
    	{
    		mRunning = false;

    		try
    		{
    			// After the flag is cleared, the thread finishes its current read, then runs
    			// cleanup before join returns.
    			mThread.join();
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
            mThread = null;
        }
        
        // Rounds up: 2520 ms gives 3. This value is also returned when nothing is recording, so a
        // call after the time limit still reports the length.
        return (int)Math.ceil(mDuration/1000.0);    
    }
    
    private void cleanup()
    {
    	mRunning = false;
    	mVolume = 0;
    	// Drops any tail so the next recording does not begin with leftover samples.
    	mRemainDataLen = 0;
    	
    	try
    	{
			if(mAudioRecord != null)
			{
				mAudioRecord.stop();
				mAudioRecord.release();
				mAudioRecord = null;
			}
			
			if(mFileOutStream != null)
			{
				mFileOutStream.flush();
				mFileOutStream.close();
				mFileOutStream = null;
			}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * 设置录音参数.
     * @param type  参数类型:0-节奏；1-音调；2-速度
     * @param value 参数大小.
     */
    public void SetRecordParam(int type, float value){
        // Any type other than 0, 1 or 2 is ignored.
        if(type == 0){
            setTempo(value);
        }else if(type == 1){
            setPitchSemiTones(value);
        }else if(type == 2){
            setSpeed(value);
        }
    }
    
    public void setTempo(float value)
    {
        mSoundTouch.setTempo(value);
    }
    
    public void setPitchSemiTones(float value)
    {
        mSoundTouch.setPitchSemiTones(value);
    }
    
    public void setSpeed(float value)
    {
        mSoundTouch.setSpeed(value);
    }
    
    /**
     * 设置是否开启变声处理.
     * @param value 是否开启变声处理
     */
    public void enableSoundTouch(boolean value)
    {
    	// Ignored while recording, so a recording keeps the SoundTouch setting it started with.
    	if(!mRunning)
    		mEnableSoundtouch = value;
    }

    /**
     * 设置录音监听器.
     * @param listener  监听器对象
     */
    public void setListener(AudioListener listener){
        this.mListener = listener;
    }
}
