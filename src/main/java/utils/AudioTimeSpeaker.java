package utils;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import ui.MainCanvas;

/**
 * Speaks the current time by playing recorded AMR sound resources.
 */
public final class AudioTimeSpeaker implements Runnable, PlayerListener
{
    
     Thread worker = null;

     volatile boolean enabled = true;
     Player player = null;
     
     MainCanvas screen;
     public AudioTimeSpeaker(MainCanvas scr)
     {
         screen = scr;
     }
     public final void start()
     {
         // Each call starts a new thread that speaks the time once and then ends.
         worker = new Thread(this);
         worker.start();
     }
     private void playResource(String name)
     {
           // A clip whose player cannot be made plays nothing, not the clip before it again.
           player = null;
           try
           {
               // The field holds only the latest clip's player, so stop() can halt only that one.
               player = Manager.createPlayer(getClass().getResourceAsStream(name),"audio/amr");
               // Each clip's player is closed by playerUpdate once it has played or been stopped.
               player.addPlayerListener(this);
               player.prefetch();
           }
           catch(Exception ex)
           {
        	   System.out.println("3:" + ex);
           }

           // stop() may clear the field from another thread: start the player read here.
           Player p = player;
           if(p != null)
           {
               try
               {
                   p.start();
               }
               catch(MediaException ex)
               {
           	   System.out.println("4:" + ex);
                   p.close();
               }
           }
     }

     public final void playerUpdate(Player p, String event, Object data)
     {
           if(PlayerListener.END_OF_MEDIA.equals(event) || PlayerListener.STOPPED.equals(event))
               p.close();
     }
     private void playSoundIndex(int index)
     {
    	 try
		{
			// Player.start() does not wait for the clip to finish, so this 500 ms pause is the
			// only spacing between clips.
			Thread.sleep(500);
		}
		catch(InterruptedException e)
		{

			e.printStackTrace();
		}
            // -1: "it's", -2: "AM", -3: "PM", otherwise a number
            if(index == -1)
            	    playResource("/sounds/its.amr");
            else if(index == -2)
            	    playResource("/sounds/am.amr");
            else if(index == -3)
            	    playResource("/sounds/pm.amr");
            else
            	    playResource("/sounds/s" + index + ".amr"); 
     }
	private void speakTime(int hours, int minutes, int ampm)
	{
		// Each clip checks enabled again, so stop() cuts the sequence off at the next clip.
		if(enabled) playSoundIndex(-1);

		if(hours >= 10)
		{
			// Round tens and 11-19 have their own clip, so 10 plays s10. Other values split, so 23
			// plays s20 then s3.
			if(hours % 10 == 0 || (hours > 10 && hours < 20))
			{
				if (enabled) playSoundIndex(hours);
			}
			else
			{
				int x = (hours/10) * 10;
				if (enabled) playSoundIndex(x);
				if (enabled) playSoundIndex(hours % 10);
			}

		}
		else
		{
			if (enabled) playSoundIndex(hours);
		}
        
        if(minutes != 0) // no minutes are spoken for a full hour
        {   
                if(minutes < 10)
                         {if(enabled)playSoundIndex(minutes);}
                else
                {       
                    // For example, 30 plays s30, 15 plays s15, and 47 plays s40 then s7.
                    if(minutes % 10 == 0)
                    {
                        if(enabled)playSoundIndex(minutes);
                    }
                    else if ( minutes >= 11 && minutes <= 20)
                    {
                        if(enabled)playSoundIndex(minutes);
                    }
                else
                {
                    int x = (minutes/10) * 10;
                    if (enabled)playSoundIndex(x);
                    if (enabled)playSoundIndex(minutes % 10);
                }   
            }   
        }
        
        
        if (ampm == 0)//AM
        {   if(enabled)playSoundIndex(-2);}
        else
        {   if(enabled)playSoundIndex(-3);}
                
	}//speakTime
    
   
    
    private void announceCurrentTime()
    {
	 int h, m, mer;
	 Calendar c = Calendar.getInstance();
	 // device time shifted by half an hour
	 c.setTime(new Date(System.currentTimeMillis() + 1800000));
	 h = c.get(Calendar.HOUR); //hours range [0..11]
         if (h == 0) h = 12;
	 m = c.get(Calendar.MINUTE); //minutes
	 mer = c.get(Calendar.AM_PM); //am/pm (0 or 1 resp)
	 
	 //speak the time now
         speakTime(h, m, mer);
    }//announceCurrentTime
    
        public final void run()
    {
        announceCurrentTime();
    }//run
    
    public final void stop()
        {
           // Nothing sets this back to true, so this instance stays silent after stop().
           enabled = false;
           if(player != null) 
            {
               try
               {
                   player.stop();
               }
               catch(MediaException ex)
               {
                    ex.printStackTrace();
               }
            }
           
           player = null;
        }
}
