package draraTix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import torreVo.Programme;
import torreVo.SAXParseurXmlTV;

public class GestionTorreVo extends Thread
{
	private DraraTix instance;
	private Programme torreVo=new Programme();
	private List<AttenteProgTV> joursDemandes=new ArrayList<AttenteProgTV>();
	private boolean demandeAjoutee=false;
	private boolean arretDemande=false;
	private boolean enAttente=false;
	private boolean enCours=false;
	
	public GestionTorreVo(DraraTix instance)
	// Supprime les anciens fichiers de programme
	{
		int i;
		this.instance=instance;
		Calendar calendrier;
		File doss,ficAct;
		String[] listeTemp;
		Pattern modeleFic;
		Matcher resFic;
		int jour,mois,annee;
		long dateFic,maintenant;
		
		calendrier=Calendar.getInstance();
		maintenant=calendrier.getTimeInMillis();
		
		// Parcourt le dossier des programmes et supprime les fichiers trop anciens
		doss=new File(instance.config.getValeur("dossierConfig")+System.getProperty("file.separator")+instance.config.getValeur("nomDossProg"));
		listeTemp=doss.list();
		if (listeTemp!=null)
		{
			for (i=0;i<listeTemp.length;i++)
			{
				ficAct=new File(instance.config.getValeur("dossierConfig")+System.getProperty("file.separator")+instance.config.getValeur("nomDossProg")+System.getProperty("file.separator")+listeTemp[i]);
				if (!ficAct.isDirectory())
				// Si c'est n'est pas un dossier
				{
					modeleFic=Pattern.compile("progTNT([0-9]{2})\\-([0-9]{2})\\-([0-9]{4})\\.xml",Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL);
					resFic=modeleFic.matcher(listeTemp[i]);
					if (resFic.find())
					// S'il correspond au type de fichier de programme
					{
						jour=Integer.valueOf(resFic.group(1)).intValue();
						// Calendar months start at 0, so the month in the file name is reduced by
						// 1.
						mois=Integer.valueOf(resFic.group(2)).intValue()-1;
						annee=Integer.valueOf(resFic.group(3)).intValue();
						calendrier.set(Calendar.DAY_OF_MONTH,jour);
						calendrier.set(Calendar.MONTH,mois);
						calendrier.set(Calendar.YEAR,annee);
						dateFic=calendrier.getTimeInMillis();
						// A file is deleted when its date is more than twice joursConservesProgTV
						// days away from today, in either direction, because the integer division
						// must be greater than 1. For example, with 3 days kept, a file 7 days old
						// gives 7/3 = 2 and is deleted, while one 6 days old gives 1 and is kept.
						if (Math.abs(dateFic-maintenant)/(1000*60*60*24*((Integer)instance.config.getValeur("joursConservesProgTV")).intValue())>1)
							ficAct.delete();
					}
				}
			}
		}
	}
	
	public void run()
	// Traite les demandes d'importation de programmes
	{
		int i;
		AttenteProgTV demande;
		boolean resultat;
		
		enCours=true;
		// The thread waits until demanderProgJour sets demandeAjoutee, then goes through every
		// request. Requests already handled are answered from their stored result, so listeners
		// added later are still told.
		while (true)
		{
			if (!demandeAjoutee)
			// Si aucune demande est ajoutée, attend
			{
				enAttente=true;
				try
				{
					synchronized(this)
					{
						if (!demandeAjoutee)
							wait();
					}
				}
				catch (InterruptedException e) {}
				enAttente=false;
				// The stop flag is checked only after waking, so a stop requested while a batch is
				// running takes effect at the next wait.
				if (arretDemande)
				{
					enCours=false;
					return;
				}
			}
			else
			{
				demandeAjoutee=false;
				for (i=0;i<joursDemandes.size();i++)
				{
					demande=joursDemandes.get(i);
					if (!demande.estTraitee())
					// Si la demande n'a pas encore été traitée
					{
						resultat=recupererProgramme(demande.getDateDemandee());
						demande.lancerReaction(resultat);
					}
					else
						demande.lancerReaction(demande.resultatTraitement());
				}
			}
		}
	}
	
	private boolean recupererProgramme(Date dateJour)
	// Récupère le programme pour une journée et l'insere dans le programme TV ------------------------
	// Le télécharge et le parse si nécessaire. Ne tiens pas compte de la liste des chaines acceptées!
	// Retourne si le chargement s'est bien passé
	{
		Calendar calendrier;
		String nomFichier,chmFicCache;
		URL ficDist;
		File ficCache;

		int carLu;
		InputStreamReader lecteurDist;
		OutputStreamWriter ecriveur;
		
		SAXParseurXmlTV parseur;
		XMLReader saxParseur;
		Programme progRecup;
		
		calendrier=Calendar.getInstance(Locale.FRANCE);
		calendrier.setTime(dateJour);
		
		// Calcul le nom du fichier correspondant a la date et au dossier du programme
		nomFichier="progTNT"+DraraTix.nbrDbl(calendrier.get(Calendar.DAY_OF_MONTH))+"-"+DraraTix.nbrDbl(calendrier.get(Calendar.MONTH)+1)+"-"+calendrier.get(Calendar.YEAR)+".xml";
		chmFicCache=instance.config.getValeur("dossierConfig")+System.getProperty("file.separator")+instance.config.getValeur("nomDossProg")+System.getProperty("file.separator")+nomFichier;
		ficCache=new File(chmFicCache);
	
		// A file already in the cache is reused without being downloaded again. A download that
		// fails, or a file that can't be parsed, is deleted so that it is downloaded again.
		if (!ficCache.exists())
		// Si le fichier a parser n'existe pas encore, le télécharge
		{
			try
			{
				ficDist=new URL(instance.config.getValeur("urlDossProgTV")+"/"+nomFichier);
				lecteurDist=new InputStreamReader(ficDist.openStream(),"UTF-8");
				ecriveur=new OutputStreamWriter(new FileOutputStream(ficCache),"UTF-8");
				
				carLu=lecteurDist.read();
				while (carLu!=-1)
				{
					ecriveur.write(carLu);
					carLu=lecteurDist.read();
				}
				lecteurDist.close();
				ecriveur.close();
			}
			catch (Exception e)
			{
				// Any failure while downloading is reported as a failed load for that day.
				ficCache.delete();
				return false;
			}
		}
			
		parseur=new SAXParseurXmlTV();
		try
		{
			saxParseur=XMLReaderFactory.createXMLReader();
			// Refuse les entites et DTD externes du fichier telecharge
			saxParseur.setFeature("http://xml.org/sax/features/external-general-entities",false);
			saxParseur.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
			saxParseur.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
			saxParseur.setContentHandler(parseur);
			saxParseur.parse(new InputSource(new FileInputStream(chmFicCache)));
		}
		catch (SAXException e)
		{
			System.out.println(e);
			ficCache.delete();
			return false;
		}
		catch (IOException e)
		{
			System.out.println(e);
			return false;
		}
		
		progRecup=parseur.getProgramme();
		// A null result means the file has no programme for that date.
		if (progRecup==null)
		// S'il n'y a pas de programme pour cette date
			return false;
		torreVo.ajouterProgramme(progRecup);
		return true;
	}
	
	public synchronized void demanderProgJour(Date jourDemande,ReactionProgTV objetReaction)
	// Demande un programme TV ; le resultat est transmis a l'objet de reaction
	{
		AttenteProgTV objetCree,objetEx;
		int recherche;

		objetCree=new AttenteProgTV(objetReaction,jourDemande);
		// Requests are matched by calendar day through equals. A request for a day already queued
		// only adds its listener, and new days are put at the head of the list.
		recherche=joursDemandes.indexOf(objetCree);
		if (recherche==-1)
			joursDemandes.add(0,objetCree);
		else
		{
			objetEx=joursDemandes.get(recherche);
			objetEx.ajouterObjetReaction(objetReaction);
		}

		demandeAjoutee=true;
		// The thread is started on the first request only; after that it is woken if it is
		// waiting.
		if (!enCours)
		{
			enCours=true;
			start();
		}
		else if (enAttente)
			notify();
	}
	
	public Programme getTorreVo()
	// Retourne le programme TV détenu
	{
		return torreVo;
	}
	
	public void arreter()
	// Demande l'arret du thread de téléchargement
	{
		arretDemande=true;
		if (enAttente)
		{
			synchronized(this)
			{
				notify();
			}
		}
	}
	
	private class AttenteProgTV
	// Gere une attente pour la récupération d'un programme tv
	{
		private List<ReactionProgTV> objetsReaction;
		private Date dateDemandee;
		private boolean traitementTermine=false;
		private boolean traitementReussi=false;
		
		public AttenteProgTV(ReactionProgTV objet,Date date)
		// Crée une demande
		{
			objetsReaction=new ArrayList<ReactionProgTV>();
			objetsReaction.add(objet);
			dateDemandee=date;
		}
		
		public Date getDateDemandee()
		// Retourne la date demandée
		{
			return dateDemandee;
		}
		
		public boolean estTraitee()
		// Retoure si la demande à été traitée ou non
		{
			return traitementTermine;
		}
		
		public boolean resultatTraitement()
		// Retourne le résultat du traitement
		{
			return traitementReussi;
		}
		
		public void ajouterObjetReaction(ReactionProgTV objet)
		// Ajoute un objet à la liste des objets devant réagir à la récuperation du programme
		{
			objetsReaction.add(objet);
		}
		
		/**
		 * The result is stored before listeners are told, and the listener list is then emptied so
		 * that each listener is told only once.
		 */
		public void lancerReaction(boolean recupOK)
		// Demande à tous les objets à la liste de réagir à la récupération du programme
		{
			traitementReussi=recupOK;
			traitementTermine=true;
			for (int i=0;i<objetsReaction.size();i++)
				objetsReaction.get(i).reagirRecupJour(dateDemandee,recupOK);
			objetsReaction.clear();
		}
		
		public boolean equals(Object objet)
		// Compare l'objet à un autre et vérifie que leurs dates correspondent
		{
			AttenteProgTV objetType;
			Calendar calendrier1;
			Calendar calendrier2;
			
			// Only the class is compared here, and the time of day is ignored. hashCode is not
			// overridden, so this suits indexOf but not hash-based sets.
			if (!objet.getClass().equals(getClass()))
				return false;
			objetType=(AttenteProgTV)objet;
			calendrier1=Calendar.getInstance(Locale.FRANCE);
			calendrier1.setTime(objetType.getDateDemandee());
			calendrier2=Calendar.getInstance(Locale.FRANCE);
			calendrier2.setTime(getDateDemandee());
			if (calendrier1.get(Calendar.DAY_OF_YEAR)==calendrier2.get(Calendar.DAY_OF_YEAR) && calendrier1.get(Calendar.YEAR)==calendrier2.get(Calendar.YEAR))
				return true;
			return false;
		}
		
		public String toString()
		// Retourne la demande sous forme d'un String
		{
			String chaine;
			
			chaine="Demande : "+dateDemandee.toString();
			chaine=chaine+" (Objets à prévenir : ";
			for (int i=0;i<objetsReaction.size();i++)
				chaine=chaine+objetsReaction.get(i).getClass().getName()+" ";
			chaine=chaine+")";
			return chaine;
		}
	}
	
	public interface ReactionProgTV
	// Interface permettant de réagir lorsque le programme d'une journée est aquis
	{
		void reagirRecupJour(Date date,boolean recupOK);
	}
}
