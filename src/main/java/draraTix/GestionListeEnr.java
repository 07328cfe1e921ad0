package draraTix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.Timer;

public class GestionListeEnr
{	
	private DraraTix instance;
	private Vector<EnrEnCours> enrEnCours=new Vector<EnrEnCours>();
	// Vector contenant les enregistrement en cours
	private Timer timerSurvEnr;
	// Timer pour la surveillance des enregistrements
	
	GestionListeEnr(DraraTix inst)
	{
		instance=inst;
	}
	
	synchronized void majListeEnrEnCours()
	// Met à jour la liste des enregistrement en cours
	{
		int k;
		EnrEnCours element;
		
		// The index is stepped back after a removal so that the element shifted into place k is
		// not skipped.
		for (k=0;k<enrEnCours.size();k++)
		{
			element=enrEnCours.elementAt(k);
		
			if (!element.enCours)
			{
				enrEnCours.removeElementAt(k);
				k--;
			}
		}
		
		majSurvEnr();
		instance.listeFichiers.majListeFic();
		instance.fenPrin.majListeChaines();
		instance.fenPrin.majListeEnr();
	}
	
	void majSurvEnr()
	// Met à jour le timer de surveillance des enregistrements
	{	
		// The timer is built once, so a later change to tempsInterVerif only applies after a
		// restart.
		if (timerSurvEnr==null)	
			timerSurvEnr=new Timer(((Integer)instance.config.getValeur("tempsInterVerif")).intValue()*1000,new ActionSurvEnr());
		
		if (enrEnCours.size()>0)
		{
			if (!timerSurvEnr.isRunning())
				timerSurvEnr.start();
		}
		else if (timerSurvEnr.isRunning())
		{
			timerSurvEnr.stop();
		}
	}
	
	class ActionSurvEnr implements ActionListener
	// Vérifie que les enregistrement se poursuivent 
	{
		public void actionPerformed(ActionEvent evt)
		// Vérifie que les enregistrement se poursuivent 
		{
			int k;
			EnrEnCours enr;
			File fic;
			long tailleAct;
			String nomFic;
			// Une copie de la liste, que les minuteurs des programmations peuvent raccourcir pendant le parcours
			EnrEnCours[] copie=enrEnCours.toArray(new EnrEnCours[0]);

			for (k=0;k<copie.length;k++)
			{
				enr=copie[k];
				if (enr.enCours)
				{
					nomFic=enr.nomFichier;
					if (enr.nbrReprises>0)
						nomFic="reprise"+enr.nbrReprises+"_"+nomFic;
					fic=new File(instance.config.getValeur("chmEnregistrements")+System.getProperty("file.separator")+nomFic);
					tailleAct=fic.length();
					// A file that has not grown since the last check counts as stalled, and the
					// recording is restarted.
					if (tailleAct==enr.ancTailleFic)
					{
						// A stalled empty file is deleted, and nbrReprises is decremented to
						// balance the relaunch, so the file name stays the same; only the run of
						// empty restarts grows.
						if (tailleAct==0)
						{
							enr.nbrReprisesVidesDeSuite++;
							enr.nbrReprises--;
							try
							{
								fic.delete();
							}
							catch (SecurityException e)
							{
								System.out.println("Suppression d'un enregistrement vide impossible : "+e);
							}
						}
						else
							enr.nbrReprisesVidesDeSuite=0;
						enr.relancer();
						// Resetting to 0 means a restarted file must grow before the next tick, or
						// it is restarted again.
						tailleAct=0;
					}
					enr.ancTailleFic=tailleAct;
				}
			}
		}
	}
	
	EnrEnCours ajouterEnr(int indChaine,String nomFichier)
	// Ajoute un enrgistrement dans la liste
	{
		EnrEnCours enr=new EnrEnCours(instance,indChaine,nomFichier);
		
		enrEnCours.add(enr);
		majListeEnrEnCours();
		return enr;
	}
	
	EnrEnCours getEnr(int indEnr)
	// Recupère un enregistrement
	{
		return enrEnCours.elementAt(indEnr);
	}
	
	int nbrEnr()
	// Retourne le nombre d'enregistrements en cours
	{
		return enrEnCours.size();
	}
	
	Vector<EnrEnCours> getListe()
	// Retourne la liste des enregistrement en cours
	{
		return enrEnCours;
	}
}
