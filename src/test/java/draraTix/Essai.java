/*
 * Test helpers shared by the test classes. preparer must run first: it creates a fresh temporary
 * home directory, points user.home at it, and writes two stream files (france2.ts with 50000 zero
 * bytes, arte.ts empty), a two-channel M3U list, an empty guide folder and a properties file
 * aiming at those files and at stubs/vlc. demarrer then starts the application, and surEdt,
 * attendre and repondre drive and observe it from the Swing thread.
 */
package draraTix;

import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class Essai
// Aide des tests : un dossier personnel neuf, une liste de deux chaines dont les flux sont des fichiers,
// les options qui pointent sur ces fichiers et sur stubs/vlc
{
	static File dossier;

	static void preparer() throws Exception
	{
		File config;
		FileOutputStream flux;
		FileWriter ecriveur;

		dossier=java.nio.file.Files.createTempDirectory("draraTix").toFile();
		// The application finds its .draraTix folder under user.home, so each test gets its own
		// configuration.
		System.setProperty("user.home",dossier.getPath());
		config=new File(dossier,".draraTix");
		new File(dossier,"guide").mkdirs();
		config.mkdirs();
		flux=new FileOutputStream(new File(dossier,"france2.ts"));
		flux.write(new byte[50000]);
		flux.close();
		new File(dossier,"arte.ts").createNewFile();
		ecriveur=new FileWriter(new File(dossier,"chaines.m3u"));
		ecriveur.write("#EXTM3U\n#EXTINF:-1, France 2\n"+dossier+"/france2.ts\n#EXTINF:-1,Arte\n"+dossier+"/arte.ts\n");
		ecriveur.close();
		ecriveur=new FileWriter(new File(config,"draraTix.properties"));
		ecriveur.write("urlListeChaines="+new File(dossier,"chaines.m3u").toURI()+"\n"
				+"urlDossProgTV="+new File(dossier,"guide").toURI()+"\n"
				+"chmVlc="+new File("stubs/vlc").getAbsolutePath()+"\n"
				+"tempsInterVerif=1\nbarreTaches=false\n");
		ecriveur.close();
	}

	static DraraTix demarrer() throws Exception
	{
		DraraTix instance=new DraraTix(true,false);
		// An empty task run with invokeAndWait returns only after every event already queued by
		// start-up has been handled.
		surEdt(new Runnable()
		{
			public void run()
			{
			}
		});
		return instance;
	}

	static void surEdt(Runnable action) throws Exception
	{
		SwingUtilities.invokeAndWait(action);
	}

	static void attendre(Callable<Boolean> condition) throws Exception
	// Attend que la condition soit vraie, vue depuis le fil de Swing, 20 s au plus
	{
		final Callable<Boolean> cond=condition;
		final boolean[] vrai={false};

		// 200 tries 100 ms apart give the 20 s limit; the condition runs on the Swing thread so it
		// may touch components, and an exception counts as not yet true.
		for (int i=0;i<200&&!vrai[0];i++)
		{
			surEdt(new Runnable()
			{
				public void run()
				{
					try
					{
						vrai[0]=cond.call().booleanValue();
					}
					catch (Exception e)
					{
						vrai[0]=false;
					}
				}
			});
			if (!vrai[0])
				Thread.sleep(100);
		}
		if (!vrai[0])
			fail("condition jamais remplie");
	}

	static JOptionPane boiteOuverte()
	{
		Window[] fenetres=Window.getWindows();

		for (int i=0;i<fenetres.length;i++)
		{
			// A dialog counts only if it is showing and its first content component is a
			// JOptionPane, as in the boxes built by JOptionPane's show methods.
			if (fenetres[i].isShowing()&&fenetres[i] instanceof JDialog&&((JDialog)fenetres[i]).getContentPane().getComponentCount()>0
					&&((JDialog)fenetres[i]).getContentPane().getComponent(0) instanceof JOptionPane)
				return (JOptionPane)((JDialog)fenetres[i]).getContentPane().getComponent(0);
		}
		return null;
	}

	static void repondre(final int reponse) throws Exception
	// Repond a la boite de dialogue modale ouverte
	{
		// Waits first because the box is opened by code queued on the Swing thread.
		attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return Boolean.valueOf(boiteOuverte()!=null);
			}
		});
		surEdt(new Runnable()
		{
			public void run()
			{
				// Setting the value closes the pane's dialog, and the blocked show call returns
				// this answer.
				boiteOuverte().setValue(Integer.valueOf(reponse));
			}
		});
	}
}
