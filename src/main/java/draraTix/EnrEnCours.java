package draraTix;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EnrEnCours
// Un enregistrement d'une chaine par VLC
{
	// Encodages proposes dans les options et la chaine de sortie de VLC qui les fait
	static final String[] NOMS_ENCODAGES={"Flux d'origine","MPEG-4 (moyen)","H.264 (compact)"};
	/**
	 * Same order and length as NOMS_ENCODAGES; "#" keeps the original stream, and the others end
	 * in ":" to chain into std{...}.
	 */
	private static final String[] SORTIES_ENCODAGES={
		"#",
		"#transcode{vcodec=mp4v,vb=2048,acodec=mp4a,ab=128}:",
		"#transcode{vcodec=h264,vb=1024,acodec=mp4a,ab=128}:"
	};

	private DraraTix instance;
	private Process processus;
	public int indChaine;
	public String nomFichier;
	public Date momentDep;
	public boolean enCours=true;
	public int nbrReprises=0;
	public int nbrReprisesVidesDeSuite=0;
	public long ancTailleFic=0;
	public Programmation progParent=null;

	public EnrEnCours(DraraTix inst,int indChaine,String nomFichier)
	{
		instance=inst;
		this.indChaine=indChaine;
		this.nomFichier=nomFichier;
		momentDep=new Date();
		lancer();
	}

	private void lancer()
	// Lance VLC sans interface, ecrivant dans le fichier de la reprise en cours
	{
		List<String> arguments=new ArrayList<String>();
		String nomFic=nomFichier;
		// An encoding name not in the list falls back to the original stream.
		String sortie=SORTIES_ENCODAGES[0];

		// Each restart writes a new file: with nbrReprises 2, "film.ts" becomes
		// "reprise2_film.ts".
		if (nbrReprises>0)
			nomFic="reprise"+nbrReprises+"_"+nomFic;
		for (int i=0;i<NOMS_ENCODAGES.length;i++)
		{
			if (NOMS_ENCODAGES[i].equals(instance.config.getValeur("encodageVolee")))
				sortie=SORTIES_ENCODAGES[i];
		}
		arguments.add("-I");
		arguments.add("dummy");
		arguments.add(instance.listeChaines.getChaine(indChaine).getAdresseChaine());
		arguments.add("--sout="+sortie+"std{access=file,mux=ts,dst="+instance.config.getValeur("chmEnregistrements")+System.getProperty("file.separator")+nomFic+"}");
		processus=Lecture.lancerVlc(instance,arguments);
	}

	private void finirProcessus()
	{
		if (processus!=null)
			processus.destroy();
	}

	public void relancer()
	// Relance VLC dans un nouveau fichier
	{
		// The old VLC is stopped before the next one starts, so only one runs per recording.
		finirProcessus();
		nbrReprises++;
		lancer();
	}

	public void arreter()
	{
		finirProcessus();
		enCours=false;
		instance.listeEnr.majListeEnrEnCours();
	}

	public void setProgParent(Programmation prog)
	{
		progParent=prog;
	}
}
