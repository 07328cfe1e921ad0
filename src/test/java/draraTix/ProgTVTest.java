/*
 * Tests the TV guide: reading and merging today's local XMLTV file, the status shown for a day
 * with no file, and that truncated downloads stay out of the cache. Before each test a guide file
 * named after today's date is written into the guide folder that urlDossProgTV points to, then the
 * application is started.
 */
package draraTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

import torreVo.Emission;

public class ProgTVTest
{
	private DraraTix instance;
	/**
	 * Guide files are named per day as progTNT, then dd-MM-yyyy, then .xml; the same pattern
	 * locates the cached copies.
	 */
	private SimpleDateFormat formatFichier=new SimpleDateFormat("'progTNT'dd-MM-yyyy'.xml'");
	private String nomFichier=formatFichier.format(new Date());

	@Before
	public void demarrer() throws Exception
	{
		SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss Z");
		long maintenant=System.currentTimeMillis();
		String[] debuts=new String[4];
		for (int i=0;i<4;i++)
			debuts[i]=format.format(new Date(maintenant+(i-1)*1800000L));
		Essai.preparer();
		// France 2 est nommee autrement dans le guide ; Arte n'a pas d'emission
		FileWriter ecriveur=new FileWriter(new File(Essai.dossier,"guide/"+nomFichier));
		// Programmes are written out of start order to exercise sorting; the channel id c2 differs
		// from the list entry, and FRANCE 2 must still match France 2 because names are compared
		// regardless of case.
		ecriveur.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n"
				+"<channel id=\"c2\"><display-name>FRANCE 2</display-name></channel>\n"
				+"<programme start=\""+debuts[0]+"\" stop=\""+debuts[1]+"\" channel=\"c2\"><title>Avant</title></programme>\n"
				+"<programme start=\""+debuts[2]+"\" stop=\""+debuts[3]+"\" channel=\"c2\"><title>Apr\u00e8s</title></programme>\n"
				+"<programme start=\""+debuts[1]+"\" stop=\""+debuts[2]+"\" channel=\"c2\"><title>Journal</title>"
				+"<sub-title>Edition</sub-title><category>Info</category><desc>Les nouvelles</desc></programme>\n</tv>\n");
		ecriveur.close();
		instance=Essai.demarrer();
	}

	@Test
	public void leProgrammeDuJourEstLuEtFusionne() throws Exception
	{
		Essai.attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Polled because the guide is loaded in the background after start-up.
				return Boolean.valueOf(instance.gestionProgTV.getTorreVo().getEmission(instance.listeChaines.getChaine(0))!=null);
			}
		});
		// Ce que montre le menu de la chaine : l'emission en cours et la suivante
		Emission enCours=instance.gestionProgTV.getTorreVo().getEmission(instance.listeChaines.getChaine(0));
		assertEquals("Journal",enCours.getTitre());
		assertEquals("Les nouvelles",enCours.getDescription());
		assertEquals("Apr\u00e8s",instance.gestionProgTV.getTorreVo().getEmissionSuivante(enCours).getTitre());
		assertNull(instance.gestionProgTV.getTorreVo().getEmission(instance.listeChaines.getChaine(1)));
		// Reading the local guide also leaves a copy in the programmesTV cache.
		assertTrue(new File(Essai.dossier,".draraTix/programmesTV/"+nomFichier).exists());

		Essai.surEdt(new Runnable()
		{
			public void run()
			{
				instance.fenProgTV.afficher(new Date(),0);
			}
		});
		Essai.attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Only two entries remain from now on because Avant has already ended; each entry
				// ends with its title.
				return Boolean.valueOf(instance.fenProgTV.listeEmissions.getModel().getSize()==2
						&&instance.fenProgTV.listeEmissions.getModel().getElementAt(0).endsWith("Journal"));
			}
		});
	}

	@Test
	public void unJourSansFichierEstSignale() throws Exception
	{
		Essai.surEdt(new Runnable()
		{
			public void run()
			{
				// Three days ahead there is no guide file, so the window must report the day as
				// unavailable.
				instance.fenProgTV.afficher(new Date(System.currentTimeMillis()+3*24*3600000L),1);
			}
		});
		Essai.attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return Boolean.valueOf(instance.fenProgTV.etat.getText().equals("Programme TV indisponible pour ce jour"));
			}
		});
	}

	@Test
	public void lesTelechargementsCoupesNeRestentPasEnCache() throws Exception
	{
		// Le serveur coupe chaque reponse avant la longueur annoncee
		final ServerSocket serveur=new ServerSocket(0);
		// Minimal HTTP server: reads the request, announces 5000 bytes, sends only a short XML
		// start, then closes; the loop ends when closing the socket makes accept throw.
		new Thread()
		{
			public void run()
			{
				try
				{
					while (true)
					{
						Socket client=serveur.accept();
						client.getInputStream().read(new byte[65536]);
						client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\n<?xml version=\"1.0\"?>\n<tv>\n".getBytes("UTF-8"));
						client.close();
					}
				}
				catch (Exception e) {}
			}
		}.start();
		instance.config.setValeur("urlDossProgTV","http://localhost:"+serveur.getLocalPort());
		final int[] echecs={0};
		// Counts failed fetches; both days must be reported as failed.
		GestionTorreVo.ReactionProgTV reaction=new GestionTorreVo.ReactionProgTV()
		{
			public void reagirRecupJour(Date date,boolean recupOK)
			{
				if (!recupOK)
					echecs[0]++;
			}
		};
		Date demain=new Date(System.currentTimeMillis()+24*3600000L);
		Date apresDemain=new Date(System.currentTimeMillis()+48*3600000L);
		GestionTorreVo gestion=new GestionTorreVo(instance);
		// La seconde demande peut arriver avant que le fil ne tourne
		gestion.demanderProgJour(demain,reaction);
		gestion.demanderProgJour(apresDemain,reaction);
		Essai.attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return Boolean.valueOf(echecs[0]==2);
			}
		});
		// Closing the socket also ends the server thread.
		serveur.close();
		// Les fichiers coupes ne restent pas dans le cache : ils seront telecharges de nouveau
		assertFalse(new File(Essai.dossier,".draraTix/programmesTV/"+formatFichier.format(demain)).exists());
		assertFalse(new File(Essai.dossier,".draraTix/programmesTV/"+formatFichier.format(apresDemain)).exists());
	}
}
