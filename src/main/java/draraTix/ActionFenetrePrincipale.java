package draraTix;

import dravoVia.FenetreEmission;

import java.applet.Applet;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import torreVo.Chaine;
import torreVo.Emission;

class ActionFenetrePrincipale {
    
    DraraTix instance;

    ActionFenetrePrincipale(DraraTix inst) {
        instance = inst;
    }
    
    class ChangementOnglet implements ChangeListener {
        /**
         * Starts at -1, which is never a tab index, so the first notification always counts as a
         * change. Tab 4 is treated as the options tab.
         */
        private int indOngletAct = -1; // numero de l'onglet actif
        
        public void stateChanged(ChangeEvent event) {
            int indOngletFut = instance.fenPrin.getOngletActif();
            if (indOngletAct!=indOngletFut) {
                // si l'onglet actif change
                if (indOngletAct==4) {
                    // et que l'onglet quitte est celui des options
                    boolean configMod = false; // la configuration n'a pas été modifiée
                    // on teste si les valeurs modifiables de l'affichage ont changé
                    try {
                        // Both sides are canonical paths, because ActionEnrOptions stores them in
                        // canonical form. A different spelling of the same file or folder
                        // therefore does not count as a change. A relative path typed in the field
                        // is resolved against the working directory before comparing.
                        boolean chmVlcMod = !instance.config.getValeur("chmVlc").equals(
                                new File(instance.fenPrin.getChmVlc()).getCanonicalPath()
                        );
                        File dossEnr = new File(instance.fenPrin.getChmEnr());
                        boolean chmEnrMod = !instance.config.getValeur("chmEnregistrements").equals(
                                dossEnr.getCanonicalPath()
                        );
                        // The stored value is whatever getBarreTaches returned at the last save,
                        // so equals compares values of the same kind.
                        boolean barreTachesMod = !instance.config.getValeur("barreTaches").equals(
                                instance.fenPrin.getBarreTaches()
                        );
                        boolean nomLFMod = !instance.config.getValeur("nomLF").equals(
                                instance.fenPrin.getNomLF()
                        );
                        boolean encEnrMod = !instance.config.getValeur("encodageVolee").equals(
                                instance.fenPrin.getEncEnr()
                        );
                        boolean sonDefautMod = !instance.config.getValeur("sonDefaut").equals(
                                instance.fenPrin.getSonDefaut()
                        );
                        // If any getCanonicalPath call throws, this line is never reached.
                        // configMod then stays false and no save is offered.
                        configMod = chmVlcMod||chmEnrMod||barreTachesMod||nomLFMod||encEnrMod||sonDefautMod;
                    }
                    catch (IOException e) {}
                    if (configMod) {
                        // on demande si on enregistre
                        int rep = JOptionPane.showConfirmDialog(
                                instance.fenPrin, 
                                "Vous avez modifi\u00E9 la configuration. Voulez vous enregistrer ces modifications ?",
                                "Configuration modifi\u00E9e",
                        JOptionPane.YES_NO_OPTION
                        );
                        if (rep==JOptionPane.YES_OPTION) {
                            // Reuses the save action directly. Its actionPerformed never reads the
                            // event, so this synthetic event only satisfies the signature.
                            new ActionEnrOptions().actionPerformed(
                                    new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "action interne"));
                        }
                    }
                }
                // Updated whether or not the user saved. The prompt therefore appears once per
                // departure from the options tab, not on every later notification.
                indOngletAct = indOngletFut;
            }
        }
    }

    class ActionArrLect implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            instance.lecture.arreter();
        }
    }

    class ActionLireChaine implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            instance.lecture.lancerChaine();
        }
    }
    
    class ActionDblClicChaine extends Applet implements MouseListener
    {
        private static final long serialVersionUID = 1L;

        public void mouseClicked(MouseEvent event) {
            if (event.getButton()==MouseEvent.BUTTON3) {
                // clic droit
                // on récupère l'item actuellement pointé par la souris
                int indexItem = instance.fenPrin.getListeChaines().locationToIndex(event.getPoint());
                // on récupère la chaine correspondante
                Chaine chaineItem = instance.listeChaines.getChaine(indexItem);
                // on crée un menu contextuel pour afficher les différentes possibilités
                JPopupMenu menu = new JPopupMenu();
                // on ajoute un item pour afficher les programmes télé
                JMenuItem affProgTV = new JMenuItem("Programme TV de "+chaineItem.getNomChaine());
                affProgTV.addActionListener(new ActionAffProgTVChaine(indexItem));
                menu.add(affProgTV);
                // on récupère l'émission actuellement diffusée (s'il y a un programme TV de chargé)
                Emission emAct=null, emSuiv=null;
                // Returns null when no programme covers this channel now. In that case neither
                // show entry is added, and the menu holds only the TV guide item.
                emAct = instance.gestionProgTV.getTorreVo().getEmission(chaineItem);
                if (emAct!=null) {
                    // on récupère l'émission suivante
                    emSuiv = instance.gestionProgTV.getTorreVo().getEmissionSuivante(emAct);
                }
                if (emAct!=null) {
                    // on ajoute un item pour afficher l'émission actuelle
                    JMenuItem affEmAct = new JMenuItem("Infos sur "+emAct.getTitre());
                    affEmAct.addActionListener(new ActionAffInfosEm(emAct));
                    menu.add(affEmAct);
                }
                if (emSuiv!=null) {
                    // on ajoute un item pour afficher l'émission qui suit
                    JMenuItem affEmSuiv = new JMenuItem("Infos sur "+emSuiv.getTitre()+" (\u00e0 suivre)");
                    affEmSuiv.addActionListener(new ActionAffInfosEm(emSuiv));
                    menu.add(affEmSuiv);
                }
                // on affiche le menu à l'endroit du clic de souris
                menu.show(
                        instance.fenPrin,
                        instance.fenPrin.getMousePosition().x,
                        instance.fenPrin.getMousePosition().y
                );
            }
            else
            {
                // Any button other than the right one with two clicks starts playback, including
                // the middle button.
                if (event.getClickCount()==2) {
                    // double clic gauche
                    instance.lecture.lancerChaine();
                }
            }
        }
        
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
        public void mousePressed(MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
    }
    
    /**
     * Classe permettant d'afficher les programmes TV pour la chaine correspondant
     * à l'item sur lequel on a cliqué dans la liste des chaines.
     */
    class ActionAffProgTVChaine implements ActionListener {
        
        /**
         * Fixed when the context menu is built. It still points to the clicked row even if the
         * selection changes before the item is chosen.
         */
        int indChaine;
        
        public ActionAffProgTVChaine(int indChaine) {
            this.indChaine = indChaine;
        }
        
        public void actionPerformed(ActionEvent event) {
            // on affiche le programme télé à partir de maintenant pour la chaine considérée
            instance.fenProgTV.afficher(new Date(), indChaine);
        }
    }
    
    class ActionAffInfosEm implements ActionListener {
        
        Emission emission;
        
        public ActionAffInfosEm(Emission emission) {
            this.emission = emission;
        }
        
        public void actionPerformed(ActionEvent event) {
            // on affiche les informations sur cette émission
            new FenetreEmission(emission, instance);
        }
    }

    class ActionEnrChaine implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // on stocke l'indice de la chaine dont la liste est sélectionnée
            int indChaine = instance.fenPrin.chaineSelectionnee();
            // on stocke le nom de la chaine
            String nomChaine = instance.listeChaines.getChaine(indChaine).getNomChaine();
            // on stocke le moment de l'enregistrement
            Calendar maintenant = Calendar.getInstance();
            // on construit le nom du fichier
            String nomFichier = 
                nomChaine.replaceAll("[^a-zA-Z0-9]+", "").toLowerCase() // on supprime tous les caractères qui ne sont pas des chiffres ou des lettres et on les met tous en minuscules
                +"-"
                +DraraTix.nbrDbl(maintenant.get(Calendar.DAY_OF_MONTH)) // le jour sur 2 chiffres
                +"-"
                +DraraTix.nbrDbl(maintenant.get(Calendar.MONTH)+1) // le mois sur 2 chiffres - on ajoute 1 au numero du mois car celui-ci tombe de 0 à 11
                +"-"
                +maintenant.get(Calendar.YEAR) // l'année sur 4 chiffres
                +"-"
                +DraraTix.nbrDbl(maintenant.get(Calendar.HOUR_OF_DAY)) // l'heure sur 2 chiffres
                +"h"
                +DraraTix.nbrDbl(maintenant.get(Calendar.MINUTE)) // les minutes sur 2 chiffres
                +instance.config.getValeur("extVideo"); // l'extension du fichier est celle définie en configuration pour les fichiers vidéo
            // on ajoute l'enregistrement
            instance.listeEnr.ajouterEnr(indChaine, nomFichier);
        }
    }

    class ActionProgChaine implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // ouverture de la fenetre de programmation
            FenetreProgrammation fenetre = new FenetreProgrammation(instance);
            // changement de la chaine de départ
            fenetre.setChaineDep(instance.fenPrin.chaineSelectionnee());
        }
    }

    class ActionAfficherProgTV implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // on affiche la fenêtre d'affichage du programme TV
            instance.fenProgTV.afficher();
        }
    }
    
    class ActionAfficherSoir implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // on récupère l'heure actuelle
            Calendar cal = Calendar.getInstance();
            // on la met à 20h
            cal.set(Calendar.HOUR_OF_DAY, 20);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            // on affiche le programme TV à partir de cet horaire (et pour toute les chaines)
            instance.fenProgTV.afficher(cal.getTime(), 0);
        }
    }
    
    class ActionQuitter implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            instance.sortir();
        }
    }
    
    class ActionArrEnr implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // on récupère l'indice de l'enregistrement sélectionné
            int indEnr = instance.fenPrin.enrSelectionne();
            // si l'enregistrement n'est pas programmé
            if (instance.listeEnr.getEnr(indEnr).progParent==null) {
                // on l'arrête
                instance.listeEnr.getEnr(indEnr).arreter();
            }
        }
    }

    class ActionLireEnr implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            int indEnr = instance.fenPrin.enrSelectionne();
            String nomFichier = instance.listeEnr.getEnr(indEnr).nomFichier;
            instance.lecture.lancerFichier(new Fichier(instance, nomFichier));
        }
    }

    class ActionDblClicEnr extends Applet implements MouseListener
    {
        private static final long serialVersionUID = 1L;

        public void mouseClicked(MouseEvent event) {
            if (event.getClickCount()==2) {
                // le double clic gauche on lit l'enregistrement sélectionné
                int indEnr = instance.fenPrin.enrSelectionne();
                String nomFichier = instance.listeEnr.getEnr(indEnr).nomFichier;
                instance.lecture.lancerFichier(new Fichier(instance, nomFichier));
            }
        }

        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
        public void mousePressed(MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
    }

    class ActionProgFinEnr implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            int indEnr = instance.fenPrin.enrSelectionne();
            FenetreProgrammation fenetre = new FenetreProgrammation(instance);
            fenetre.setEnr(instance.listeEnr.getEnr(indEnr));
        }
    }

    
    /**
     * Classe permettant d'agir lorsqu'un enregistrement est sélectionné dans la liste
     */
    class ActionSelListeEnr implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent event) {
            // mise à jour des boutons qui dépendent de l'enregistrement sélectionné
            instance.fenPrin.majBtnEnr();
        }
    }

    class ActionNouvProg implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            new FenetreProgrammation(instance);
        }
    }

    class ActionArretEnrProg implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            int indProg = instance.fenPrin.progSelectionne();
            instance.listeProg.getProg(indProg).arreterEnrEnCours();
        }
    }

    class ActionSupprProg implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            int indProg = instance.fenPrin.progSelectionne();
            instance.listeProg.supprProg(indProg);
        }
    }

    
    /**
     * Classe permettant d'agir lorsqu'une programmation est sélectionnée dans la liste
     */
    class ActionSelListeProgrammes implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent event) {
            // mise à jour des boutons du menu qui dépendent de la programmation sélectionnée
            instance.fenPrin.majBtnProg();
        }
    }

    class ActionLireFic implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // Only the first selected file is played. With nothing selected, nothing happens.
            if (instance.fenPrin.ficSelectionnes().length>0) {
                Fichier fichier = instance.fenPrin.ficSelectionnes()[0];
                instance.lecture.lancerFichier(fichier);
            }
        }
    }

    class ActionDblClicFic extends Applet implements MouseListener
    {

        private static final long serialVersionUID = 1L;

        public void mouseClicked(MouseEvent event) {
            if (event.getClickCount()==2) {
                // double clic gauche
                // on récupère le premier fichier sélectionné
                if (instance.fenPrin.ficSelectionnes().length>0) {
                    Fichier fichier = instance.fenPrin.ficSelectionnes()[0];
                    // on le lance
                    instance.lecture.lancerFichier(fichier);
                }
            }
        }
        
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
        public void mousePressed(MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
    }

    class ActionSupprFic implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // récupération de la liste des fichiers sélectionnés
            Fichier[] fichiers = instance.fenPrin.ficSelectionnes();
            // With no selection the method returns before any confirmation dialog.
            if (fichiers==null||fichiers.length==0) {
                return;
            }
            // on demande confirmation
            String message;
            if (fichiers.length==1) {
                message = "Supprimer le fichier "+fichiers[0].getName()+" ?";
            }
            else {
                message = "Supprimer les "+fichiers.length+" fichiers s\u00e9lectionn\u00e9s ?";
            }
            int rep = JOptionPane.showConfirmDialog(
                    instance.fenPrin, 
                    message,
                    "Suppression",
                    JOptionPane.YES_NO_OPTION
            );
            if (rep==JOptionPane.YES_OPTION) {
                // la suppression est confirmée
                for (int i=0; i<fichiers.length; i++) {
                    Fichier fichier = fichiers[i];
                    try {
                        fichier.delete();
                    }
                    catch (Exception e) {
                        System.out.println("Impossible de supprimer le fichier : "+e.toString());
                        JOptionPane.showMessageDialog(
                                instance.fenPrin, 
                                "Impossible de supprimer le fichier.",
                                "Erreur",
                                JOptionPane.ERROR_MESSAGE
                        );
                    }
                }
                // on met à jour la liste des fichiers
                instance.listeFichiers.majListeFic();
            }            
        }
    }
    
    class ActionMajListeFic implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // on met à jour la liste des fichiers
            instance.listeFichiers.majListeFic();
        }
    }

    class ActionEnrOptions implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            try {
                // récupération des nouveaux paramètres et enregistrement
                instance.config.setValeur("chmVlc", new File(instance.fenPrin.getChmVlc()).getCanonicalPath());
                File dossEnr = new File(instance.fenPrin.getChmEnr());
                instance.config.setValeur("chmEnregistrements", dossEnr.getCanonicalPath());
                // création du dossier si il n'existe pas
                if (!dossEnr.isDirectory()) {
                    dossEnr.mkdirs();
                }
                instance.config.setValeur("barreTaches", instance.fenPrin.getBarreTaches());
                // The taskbar icon is shown or hidden only when its state differs from the
                // setting. If the taskbar is unsupported, the error is printed and saving carries
                // on.
                if (instance.config.getValeur("barreTaches").equals(Boolean.TRUE)&&!instance.barreTaches.estAffiche()) {
                    try {
                        instance.barreTaches.afficher();
                    }
                    catch (Erreurs.BarreTachesNonSupportee e) {System.out.println(e);}
                }
                else
                {
                    if (instance.config.getValeur("barreTaches").equals(Boolean.FALSE)&&instance.barreTaches.estAffiche()) {
                        instance.barreTaches.effacer();
                    }
                }
                // on récupère le nom du look and feel actif
                String nomLF = instance.fenPrin.getNomLF();
                instance.config.setValeur("nomLF", nomLF);
                // on applique ce look and feel à l'interface
                try {
                    String nomClasseLF = null; // le nom de classe du look and feel cherché
                    UIManager.LookAndFeelInfo[] listeLF = UIManager.getInstalledLookAndFeels();
                    int i = 0;
                    // tant qu'on n'a pas trouvé le look and feel demandé et qu'il en reste encore à examiner dans la liste
                    while (nomClasseLF==null&&i<listeLF.length) {
                        if (listeLF[i].getName().equals(nomLF)) {
                            // on a trouvé le look and feel demandé
                            nomClasseLF = listeLF[i].getClassName();
                        }
                        i++;
                    }
                    if (nomClasseLF!=null) {
                        // le look and feel demandé est présent dans la liste
                        UIManager.setLookAndFeel(nomClasseLF);
                        // Both windows are refreshed so that already-built components pick up the
                        // new look and feel.
                        SwingUtilities.updateComponentTreeUI(instance.fenPrin);
                        SwingUtilities.updateComponentTreeUI(instance.fenProgTV);
                    }
                    else
                    {
                        // sinon, on prévient qu'il est indisponible
                        System.out.println("Look and feel demand\u00e9 indisponible.");
                    }
                }
                catch (Exception e) {
                    System.out.println("Erreur de mise en place du look and feel : "+e);
                }
                // mémorisation de l'encodage pour l'enregistrement
                instance.config.setValeur("encodageVolee", instance.fenPrin.getEncEnr());
                // mémorisation du son par défaut
                instance.config.setValeur("sonDefaut", instance.fenPrin.getSonDefaut());
                // Written to disk only after every value has been set. If an earlier step throws,
                // nothing is written, but the values set before the failure remain in the
                // configuration in memory.
                instance.config.enregistrerOptions();
                // actualisation de la liste de fichiers pour voir le résultat des changements
                instance.listeFichiers.majListeFic();
                // information de l'utilisateur sur l'enregistrement de la configuration
                JOptionPane.showMessageDialog(
                        instance.fenPrin, 
                        "Configuration enregistr\u00e9e", 
                        "Confirmation",
                        JOptionPane.PLAIN_MESSAGE
                );
                // on rend le focus au premier controle de l'onglet
                instance.fenPrin.donnerFocus(0);
            }
            catch (Exception e) {
                System.out.println("Erreur de prise en compte de la configuration : "+e);
                JOptionPane.showMessageDialog(
                        instance.fenPrin, 
                        "La configuration n'a pas ete enregistree.",
                        "Erreur",
                        JOptionPane.ERROR_MESSAGE
                );
            }
        }
    }
    
    class ActionImporterListeChaines implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // on importe la liste de chaines
            instance.listeChaines.importerListeChaines();
            // on relit à nouveau la liste des chaines
            instance.listeChaines.lireListeChaines();
        }
    }

    class ActionChoixFicVlc implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // ouverture de la fenetre de selection
            JFileChooser choixFic = new JFileChooser();
            int reponse = choixFic.showOpenDialog(instance.fenPrin);
            if (reponse==JFileChooser.APPROVE_OPTION) {
                try {
                    // Canonical form matches what ActionEnrOptions stores. Picking the same file
                    // again does not count as a change when leaving the options tab. Only the VLC
                    // path is passed; the other argument is null.
                    instance.fenPrin.majAffOptions(choixFic.getSelectedFile().getCanonicalPath(), null);
                }
                catch (Exception e) {}
            }
        }
    }

    class ActionChoixFicEnregistrements implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // ouverture de la boite de dialogue
            JFileChooser choixDoss = new JFileChooser();
            // on ne sélectionne que des dossiers
            choixDoss.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int reponse = choixDoss.showOpenDialog(instance.fenPrin);
            if (reponse==JFileChooser.APPROVE_OPTION) {
                try {
                    // Only the recordings folder is passed; the VLC argument is null. A path that
                    // cannot be made canonical leaves the display unchanged without any message.
                    instance.fenPrin.majAffOptions(null, choixDoss.getSelectedFile().getCanonicalPath());
                }
                catch (Exception e) {}
            }
        }
    }

    
    class ActionAPropos implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            instance.aPropos();
        }
    }
}
