package com.peltaren.geoderotor;

import android.content.Context;

/**
 * Counts sideways movements above the threshold from the sensor, but only while the service
 * reports the vehicle moving faster than walking speed.
 */
public class DistractedDriver implements GyroScopeListener {
	
	private int iMovementCount = 0;

    private static final float fThreshold = 1.5f;
    private static final int iInterval = 100;
    
    private Context mContext;
    
    private GeodeRotorService gService = null;

    
    public DistractedDriver(Context pContext, GeodeRotorService pService) {
        mContext = pContext;
    	this.gService = pService;

        // Check if the gyroscope sensor is available
        if (GyroScopeManager.isSupported(mContext)) {
            // Set the Threshold and interval and start listening for events
            GyroScopeManager.configure(fThreshold, iInterval);
            GyroScopeManager.startListening(this);
        }
    }
    
    /* This method is used to react to a change in acceleration */
    @Override
    public void onAccelerationChanged(float x, float y, float z) {
        // Only positive x readings are tested, so movement of the same size in the negative
        // direction is never counted.
        if (x > fThreshold) {
        	
        	// Only count movement while not stopped and moving faster than walking speed
        	if (!gService.bIsStopped && gService.fCurrentSpeed > gService.fWalkingSpeed)
       			iMovementCount++;
       			
      	}
    }

    /*
     * Unused - Accelerometer Listener method
     */
    @Override
    public void onShake(float force) {

    }
    
    /**
     * Reads the count and, if asked, resets it in the same call, so a caller polling on a fixed
     * period gets the movements for that period.
     */
    public int getMovementCount(boolean bClearCounter)
    {
    	int iCount = this.iMovementCount;
    	
    	if (bClearCounter)
    		this.iMovementCount = 0;
    	
    	return iCount;
    }
    
    public void clearMovementCount()
    {
    	this.iMovementCount = 0;
    }
    
    /*
     * Called to stop listening and release the sensor
     */
    public void Destroy() {
        // Stop listening to the gyroscope sensor
        if (GyroScopeManager.isListening()) {
            GyroScopeManager.stopListening();
        }
        

        
    }

    

}
